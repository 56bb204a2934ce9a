/*
 * Plain JUnit tests that build Answer, Score and ExamResult directly, without Android, and check
 * their text forms. They cover letter marks and results, the "p" key in the point map, Score's
 * string form and equality, and the per-lesson summary string.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;

import app.answers.Answer;
import app.answers.Score;
import com.sysalio.pekiyi.models.ExamResult;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class AnswerRulesTest {
  @Test
  public void marksAndResultsBecomeLetters() {
    // The lowercase mark "c" reads back upper-cased from both getters, while the result keeps its
    // own letter.
    Answer a = new Answer("c", "D", 4);
    assertEquals("C", a.getMarked());
    assertEquals("C", a.getMarked2());
    assertEquals("D", a.getResult());
    assertEquals(4, a.toMapWithPoint().get("p"));
    assertEquals(false, a.toMap().containsKey("p"));
    // Numeric form: getMarked3 turns mark 2 into "b", result -1 reads as "Y", and mark 0 prints as
    // a single space.
    Answer wrong = new Answer(2, -1);
    assertEquals("b", wrong.getMarked3());
    assertEquals("Y", wrong.getResult());
    wrong.setResult("");
    assertEquals("", wrong.getResult());
    assertEquals(" ", new Answer(0, 0).getMarked3());
  }

  @Test
  public void scoreDropsZeroDecimals() {
    Score s = new Score();
    s.p = 85;
    assertEquals("Puan:85", s.toString());
  }

  @Test
  public void equalScoresHashAlikeAndShortResultsPrint() {
    Score a = new Score(), b = new Score();
    a.sKey = b.sKey = "s1";
    a.bKey = b.bKey = "t1";
    // Two scores with the same sKey and bKey collapse into one set element, so equality and
    // hashing depend on those keys.
    assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    ExamResult fourLessons = new ExamResult("e1", "s1", Arrays.asList(1, 0, 2, 0), "A");
    // A list of four numbers fills the first two lessons with D/Y counts. The remaining labels
    // print with nothing after them.
    assertEquals("Tür:1D/0Y\t\tİnk:2D/0Y\t\tDin:Dil:Mat:Fen:", fourLessons.toString());
  }
}
