/*
 * Holds a question keyed by no and its correct option as a code: 1–5 for A–E, 0 for none. Counters
 * fP, tP and aC drive the percentage getters, and the integer-keyed maps drive the listing
 * getters. @Exclude keeps those getters, items and topic out of Firebase mapping. toMap writes
 * only no, cor and keys.
 */
package app.answers;

import app.chat.FireRoom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.Exclude;
import com.sysalio.pekiyi.models.CurriculumNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Question {
  public int no;
  public int cor;
  public Map<String,Boolean> keys=new HashMap<>();

  public Map<Integer,String> correctKeys=new HashMap<>();
  public Map<Integer,String> missedKeys=new HashMap<>();
  public Map<Integer,String> blankKeys=new HashMap<>();
  public int fP;
  public int tP;
  public int aC;

  public FireRoom room;

  @Exclude
  public List<CurriculumNode> items;
  @Exclude
  public String topic;

  public Question() {
  }

  public Question(int no, String value) {
    this.no = no;
    this.setCorrect(value);
  }

  public Question(int no, int cor) {
    this.no = no;
    this.cor = cor;
  }

  @Exclude
  public String getCorrect() {
    switch (cor) {
      case 1:
        return "A";
      case 2:
        return "B";
      case 3:
        return "C";
      case 4:
        return "D";
      case 5:
        return "E";
      default:
        return "-";
    }
  }

  /**
   * "-" and "0" both map to 0, and only upper-case A–E are recognised; any other string leaves cor
   * unchanged.
   */
  @Exclude
  public void setCorrect(@NonNull String sCor) {
    switch (sCor) {
      case "-":
        cor = 0;
        break;
      case "0":
        cor = 0;
        break;
      case "A":
        cor = 1;
        break;
      case "B":
        cor = 2;
        break;
      case "C":
        cor = 3;
        break;
      case "D":
        cor = 4;
        break;
      case "E":
        cor = 5;
        break;
      default:
        break;
    }
  }

  @Exclude
  public float getCorrectPercentage() {
    // Returns 0 when aC is 0; otherwise tP/fP as a float, e.g. tP=3 and fP=4 give 0.75.
    if (aC == 0) return 0;
    return (float) tP / (float) fP;
  }

  @Exclude
  public float getMissedPercentage() {
    if (aC == 0) return 0;
    // Complement of the value above, so the same example gives 0.25, and aC=0 still gives 0.
    return 1f - getCorrectPercentage();
  }

  @Exclude
  public String getCorrects() {
    if (correctKeys == null || correctKeys.size() == 0) return "-";

    String result = "";
    // Entries are read by integer keys 0 through size-1 in order, each followed by a newline.
    for (int i = 0; i < correctKeys.size(); i++) {
      result += correctKeys.get(i) + "\n";
    }
    return result;

  }

  @Exclude
  public String getMisseds() {
    if (missedKeys == null || missedKeys.size() == 0) return "-";

    String result = "";
    for (int i = 0; i < missedKeys.size(); i++) {
      result += missedKeys.get(i) + "\n";
    }
    return result;

  }

  @Override
  public String toString() {
    return toMap().toString();
  }

  @Exclude
  public Map<String, Object> toMap() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("no", no);
    map.put("cor", cor);
    map.put("keys", keys);
    return map;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Question)) {
      return false;
    }
    // Questions are equal when their no values match, whatever the other fields hold.
    return this.no == ((Question) obj).no;
  }
}
