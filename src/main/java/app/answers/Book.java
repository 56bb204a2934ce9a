/*
 * Plain data holder for one book record, with a no-argument constructor and one that fills every
 * field except shared, which stays null until set.
 */
package app.answers;

import java.util.HashMap;

public class Book {
    public String key;
    public String isbn;

    public String name;       //kitap adı
    public int grade;
    public String lKey;

    public String addedBy;
    public long lastModified;

    public HashMap<String, Boolean> shared;

    public Book() {
    }

    public Book(String key, String isbn, String name, String addedBy, String lKey, int grade, long date) {
        this.key = key;
        this.isbn = isbn;
        this.name = name;
        this.addedBy = addedBy;
        this.lKey = lKey;
        this.grade = grade;
        this.lastModified = date;
    }
}
