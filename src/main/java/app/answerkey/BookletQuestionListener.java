/*
 * Fills in one booklet's question list for a lesson and stores it in the fragment's questionMap
 * under the lesson key followed by the booklet letter. For the lesson the fragment has selected,
 * each question copies cor, keys, items and topic from the booklet-A question its A field points
 * to. When that lookup is not possible, items and topic are built from the curriculum nodes its
 * keys mark true. So booklet A must already be in questionMap for the copy to happen. After one
 * delivery, the listener removes itself and asks the fragment whether every list has arrived.
 */
package app.answerkey;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.CurriculumNode;

import answerkey.SharedBooksFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives one of booklets B, C or D for a lesson. Once every lesson's four lists are present, it
 * builds the fragment's booklet bar.
 */
class BookletQuestionListener implements ValueEventListener {
    /**
     * The booklet letter, added to the lesson key to form the questionMap key.
     */
    final String booklet;
    /**
     * Supplies the lesson key and the fragment whose questionMap and repository this listener
     * uses.
     */
    final LessonQuestionListener parent;

    BookletQuestionListener(LessonQuestionListener parent, String booklet) {
        this.parent = parent;
        this.booklet = booklet;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

        // Built fresh for this delivery and stored whole, replacing any list already held under
        // the same key.
        List<Question> list = new ArrayList<Question>();
        for (DataSnapshot ds : dataSnapshot.getChildren()
        ) {
            Question question = ds.getValue(Question.class);
            // Only questions of the selected lesson get cor, keys, items and topic filled in. The
            // else branch belongs to the inner if.
            if(parent.lessonKey.equals(parent.fragment.lessonKey))
            if(question.A != 0 && parent.fragment.questionMap.get(parent.lessonKey+"A")!=null && ((List)parent.fragment.questionMap.get(parent.lessonKey+"A")).size() > (question.A - 1)) {
                // question.A is a 1-based position in booklet A, so A = 3 copies from index 2. The
                // copied items list and keys map are shared with the A question.
                question.cor = ((Question) ((List)parent.fragment.questionMap.get(parent.lessonKey+"A")).get(question.A - 1)).cor;
                question.keys = ((Question) ((List)parent.fragment.questionMap.get(parent.lessonKey+"A")).get(question.A - 1)).keys;
                question.items = ((Question) ((List)parent.fragment.questionMap.get(parent.lessonKey+"A")).get(question.A - 1)).items;
                question.topic = ((Question) ((List)parent.fragment.questionMap.get(parent.lessonKey+"A")).get(question.A - 1)).topic;
            }else if(question.keys!=null){
                // Nodes are matched in the order of fragment.items, and a question that already
                // has items has them added to. Two matched nodes named Sets and Logic give the
                // topic "Sets, Logic".
                for (CurriculumNode n : parent.fragment.items) {
                    // A key missing from the map or mapped to false is skipped.
                    if (question.keys.get(n.key)!=null && question.keys.get(n.key)) {
                        if (question.items == null)
                            question.items = new ArrayList<>();
                        question.items.add(n);
                        if (TextUtils.isEmpty(question.topic)) {
                            question.topic = n.name;
                        } else {
                            question.topic += ", " + n.name;
                        }
                    }
                }
            }

            // A question equal to one already collected is kept only once.
            if (!list.contains(question)) {
                list.add(question);
            }
        }


        // With lesson key m and booklet B, the list is stored under mB.
        parent.fragment.questionMap.put(parent.lessonKey+booklet, list);
        Log.w(LgsAnswerKeyFragment.TAG, "qMap.get(" + SharedBooksFragment.subjectTitle(parent.lessonKey, parent.fragment.exam.grade) + booklet +").size(): " + ((List)parent.fragment.questionMap.get(parent.lessonKey+booklet)).size());
        // Removed after one delivery, so later changes do not overwrite the map or rebuild the
        // bar.
        parent.fragment.repository.removeListener(dataSnapshot.getRef(), this);
        // Replies arrive in any order, so every reply checks. Only the one that completes the set
        // triggers updateBookletBar.
        if(parent.fragment.allQuestionsLoaded() ) {
            parent.fragment.updateBookletBar();
        }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }

}
