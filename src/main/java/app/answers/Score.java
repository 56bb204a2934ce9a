/*
 * Score record whose identity is the pair sKey and bKey: equals and hashCode both use their string
 * concatenation, so they agree. toMap writes only p, and toString formats p for display.
 */
package app.answers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Score {
  public int id;
  public int k;
  public int d;
  public double avg;
  public float p;
  public int ntf;
  public int sms;
  public String sKey;
  public String bKey;
  public String tKey;

  private boolean isSelected = false;

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }


  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Score)) {
      return false;
    }
    return (this.sKey + bKey).equals(((Score)obj).sKey+((Score)obj).bKey);
  }

  @Override
  public int hashCode() {
    return (sKey + bKey).hashCode();
  }

  @Exclude
  public Map<String, Object> toMap() {
    HashMap<String, Object> result = new HashMap<>();
    result.put("p", p); //points
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    // p is formatted to two decimals in the default locale and ".00" is removed: p=85 gives
    // "Puan:85", while p=72.5 gives "Puan:72.50".
    return "Puan:" + String.format(Locale.getDefault(), "%.2f",p).replace(".00", "");
  }

}
