/*
 * Reads one lesson's booklet A questions from Firebase. It tags each question with the fragment's
 * matching curriculum nodes and their topic names, and stores the list in the fragment's
 * questionMap. It then detaches itself and starts one BookletQuestionListener each for booklets B,
 * C and D.
 */
package app.answerkey;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.CurriculumNode;

import java.util.ArrayList;
import java.util.List;

class LessonQuestionListener implements ValueEventListener {
    final String lessonKey;
    final LgsAnswerKeyFragment fragment;

    LessonQuestionListener(LgsAnswerKeyFragment fragment, String lessonKey) {
        this.fragment = fragment;
        this.lessonKey = lessonKey;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        List<Question> list = new ArrayList<Question>();
        for (DataSnapshot ds : dataSnapshot.getChildren()
        ) {
            Question question = ds.getValue(Question.class);
            // Nodes are attached only while the fragment still shows this listener's lesson.
            if(lessonKey.equals(fragment.lessonKey))
                for (CurriculumNode n : fragment.items) {
                    // Values are boxed Booleans, so the null check comes before unboxing.
                    if (question.keys.get(n.key)!=null && question.keys.get(n.key)) {
                        if (question.items == null)
                            question.items = new ArrayList<>();
                        question.items.add(n);
                        // Topic names are joined with commas, so matching nodes "X" then "Y" give
                        // "X, Y".
                        if (TextUtils.isEmpty(question.topic)) {
                            question.topic = n.name;
                        } else {
                            question.topic += ", " + n.name;
                        }
                    }
                }

            if (!list.contains(question)) {
                list.add(question);
            }
        }
        // The key has the booklet letter appended, for example lessonKey "M" gives "MA".
        fragment.questionMap.put(lessonKey + "A", list);
        // Removing the listener turns this into a one-time read.
        fragment.repository.removeListener(dataSnapshot.getRef(), this);
        String[] booklets = new String[] {
                "B","C","D"
        };
        for(String booklet:booklets){
            fragment.repository.listenDenemeQuestions(fragment.student, fragment.exam.key, lessonKey, booklet, new BookletQuestionListener(this, booklet));
        }


    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }

}
