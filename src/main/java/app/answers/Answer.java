/*
 * Holds one answer as small integer codes and converts them to and from letter strings: m maps 1–5
 * to A–E, and r maps -1, 0, 1 and -2 to "Y", "0", "D" and an empty string. The @Exclude getters
 * and setters stay out of Firebase mapping, so Firebase sees only the public int fields, and toMap
 * and toMapWithPoint each give a different subset of them.
 */
package app.answers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class Answer {
  public int r;
  public int m;   //1 A 2 B 3 C 4 D 5 E
  public int p;
  public int n;   //question number

  public Answer() {
  }

  public Answer(int n) {
    this.n = n;
  }

  @Exclude
  public String getMarked() {
    switch (m) {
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
        return "0";
    }
  }

  @Exclude
  public void setMarked(@NonNull String s){
    // Letters are accepted in either case and "0" clears the mark; any other string leaves m
    // unchanged, and a null s throws NullPointerException from the switch.
    switch (s){
      case "A":
      case "a":
        m=1;
        break;
      case "B":
      case "b":
        m=2;
        break;
      case "C":
      case "c":
        m=3;
        break;
      case "D":
      case "d":
        m=4;
        break;
      case "E":
      case "e":
        m=5;
        break;
      case "0":
        m=0;
        break;
    }
  }

  /**
   * Upper case is returned only when r is 1, so m=2 with r=0 gives "b"; with no mark the result is
   * empty.
   */
  @Exclude
  public String getMarked2() {
    switch (m) {
      case 1:
        return r==1?"A":"a";
      case 2:
        return r==1?"B":"b";
      case 3:
        return r==1?"C":"c";
      case 4:
        return r==1?"D":"d";
      case 5:
        return r==1?"E":"e";
      default:
        return "";
    }
  }

  /**
   * Differs from getMarked2 only for m=0, which yields a single space.
   */
  @Exclude
  public String getMarked3() {
    switch (m) {
      case 1:
        return r==1?"A":"a";
      case 2:
        return r==1?"B":"b";
      case 3:
        return r==1?"C":"c";
      case 4:
        return r==1?"D":"d";
      case 5:
        return r==1?"E":"e";
      case 0:
        return " ";
      default:
        return "";
    }
  }

  @Exclude
  public String getResult() {
    switch (r) {
      case -1:
        return "Y";
      case 0:
        return "0";
      case 1:
        return "D";
      case -2:
        return "";
      default:
        // Codes outside the four known ones are shown as their number, e.g. r=5 gives "5".
        return String.valueOf(r);
    }
  }

  @Exclude
  public void setResult(String t){
    // Null or empty input sets r to -2, which getResult turns back into an empty string; an
    // unrecognised string leaves r unchanged.
    if(TextUtils.isEmpty(t)){
      r=-2;
      return;
    }
    switch (t){
      case "Y":
        r=-1;
        break;
      case "0":
        r=0;
        break;
      case "D":
        r=1;
        break;

    }
  }
  public Answer(String mark) {
    this.setMarked(mark);
  }

  public Answer(int mark,int result) {
    this.m = mark;
    this.r=result;
  }

  public Answer(String mark, String result,int points) {
    this.p=points;
    this.setMarked(mark);
    this.setResult(result);
  }

  @Exclude
  public Map<String, Object> toMap() {
    HashMap<String, Object> result = new HashMap<>();
    result.put("r", r); //result
    result.put("m", m);  //mark
    result.put("n", n);  //question number
    return result;
  }

  @Exclude
  public Map<String, Object> toMapWithPoint() {
    HashMap<String, Object> result = new HashMap<>();
    result.put("r", r);  //result
    result.put("m", m);  //mark
    result.put("p", p);  //points
    return result;
  }


}
