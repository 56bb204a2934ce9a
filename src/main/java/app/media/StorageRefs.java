/*
 * Builds Firebase Storage references inside one fixed bucket. Each method adds fixed path segments
 * to the root, mostly combining the student's schoolkey with the term captured when the object is
 * built.
 */
package app.media;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.Student;

public class StorageRefs {
    Student student;
    String term;

    StorageReference rootRef;

    public StorageRefs(Student student) {
        // The term is read once here, so later changes to MainActivity.currentYear do not affect
        // this instance.
        this.rootRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example");
        this.student = student;
        this.term = MainActivity.currentYear;
    }

    public StorageReference tempBookRef(String fileName) {
        return rootRef
            .child("images/temp/" + student.schoolkey + "/" + term + "/books")
            .child( fileName);
    }
    public StorageReference tempMockExamRef(String fileName) {
        return rootRef
            .child("images/temp/" + student.schoolkey + "/" + term + "/denemeler")
            .child(fileName);
    }

    /**
     * Question images are grouped by term, subject and exam key, not by school; question number 12
     * maps to "12.jpg".
     */
    public StorageReference questionImageRef(Exam exam, String subject, int questionNo) {

        return rootRef
            .child("images/deneme-questions/" + term + "/questions/" + subject + "/" + exam.key)
            .child( questionNo + ".jpg");
    }

    /**
     * The id is turned into its decimal text and used as the file name.
     */
    public StorageReference studentImageRefById(int id) {
        return studentImageRef("" + id);
    }
    public StorageReference studentImageRef(String fileName) {
        return rootRef
                .child("images/students-school")
                .child(student.schoolkey)
                .child(fileName);
    }
    public StorageReference tempFileRef(String type, String name) {
        return rootRef
                .child("images/temp/" + student.schoolkey + "/" + term)
                .child(type)
                .child(name);
    }
}
