/*
 * Stores one student's result in one exam, persisted to Firebase through toMap, while @Exclude
 * keeps the derived getters out of automatic serialization. The result holds a flat list of
 * per-section counts, booklet codes and scoring fields. Booklets are integers 1 to 4 for A to D. k
 * is one booklet for the whole exam, while k1 and k2 hold separate booklets for two groups of
 * lessons, chosen by matching a lesson key against fixed key lists. The setKitapcik and
 * getKitapcik/getK methods convert between letters, codes and those groups. The toString variants
 * render the count list as labelled D/Y pairs.
 */
package com.sysalio.pekiyi.models;

import android.text.TextUtils;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamResult {
    public String dKey;
    public String sKey;
    public int id;
    /**
     * Count pairs per section: an even index holds the D count and the following odd index the Y
     * count, as the toString methods render them. Six pairs fill a 12-element list.
     */
    public List<Integer> r;
    private boolean isSelected = false;
    public int dc;
    public int d;
    public float p;
    /**
     * Whole-exam booklet code, 0 when unset. When positive it takes precedence over k1 and k2 in
     * getKitapcik, getKitapcik(String) and getK(String).
     */
    public int k;
    public int k1;
    public int k2;
    public Student student;
    public int sms;
    public int ntf;
    public double avg;
    public long date;

    public ExamResult() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExamResult)) {
            return false;
        } else {
            // Identity is the student key followed by the exam key, so two results for the same
            // student and exam are equal whatever their counts.
            return (sKey + dKey).equals(((ExamResult) obj).sKey + ((ExamResult) obj).dKey);
        }
    }

    @Exclude
    public String getKitapcik() {
        if (k > 0) {
            if (k == 2) return "B";
            if (k == 3) return "C";
            if (k == 4) return "D";

        } else {
            if (k1 >0 || k2 >0 ) {
                if (k1 == k2) {
                    return getKitapcik(1);
                }

            }
        }

        return "A";
    }

    @Exclude
    public String getKitapcik2() {
        if (k > 0) {
            if (k == 2) return "B";
            if (k == 3) return "C";
            if (k == 4) return "D";

        } else {
            if (k1 > 0 || k2 > 0) {
                if (k1 == k2) {
                    return getKitapcik(1);
                }
                // different booklets for the two parts: both letters
                return getKitapcik(1) + getKitapcik(2);
            }
        }

        return "A";
    }

    @Exclude
    public String getKitapcik(String dKey) {
        if (k > 0) {
            return getKitapcik();
        }
        if (dKey.equals("-KgKUPck1n8NnCkhUye6") || dKey.equals("-KXUh6rZ1AjX6qeCStLu") ) {
            switch (k2) {
                case 2:
                    return "B";
                case 3:
                    return "C";
                case 4:
                    return "D";
                default:
                    return "A";

            }
        }
        switch (k1) {
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            default:
                return "A";

        }
    }
    public ExamResult(String dKey, String sKey) {
        this.dKey = dKey;
        this.sKey = sKey;

    }

    public ExamResult(String dKey, String sKey, List<Integer> r, String kitapcik) {
        this.dKey = dKey;
        this.sKey = sKey;
        this.r = r;
        // The letter is stored as its code; an unrecognized letter stores 0, meaning no booklet.
        this.k = setKitapcik(kitapcik);

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Exclude
    public int getTotalY() {
        int sum = 0;
        for (int i = 1; i < r.size(); i += 2) {
            sum += r.get(i);
        }
        return sum;
    }

    @Exclude
    public int getTotalD() {
        int sum = 0;
        for (int i = 0; i < r.size(); i += 2) {
            sum += r.get(i);
        }
        return sum;
    }

    @Exclude
    public float getTotalN() {
        float nSum = 0;
        for (int i = 0; i < r.size() - 1; i += 2) {
            nSum += r.get(i);
            nSum -= ((float) r.get(i + 1) / 3);
        }
        return nSum;
    }

    @Exclude
    public String toString0() {
        StringBuffer sb = new StringBuffer();
        if (r != null) {
            sb.append("Tür:");
            if (r.size() > 1) {
                sb.append(r.get(0));
                sb.append("D/");
                sb.append(r.get(1));
                sb.append("Y" + "\t\t");
            }

            sb.append("İnk:");
            if (r.size() > 3) {
                sb.append(r.get(2));
                sb.append("D/");
                sb.append(r.get(3));
                sb.append("Y" + "\t\t");
            }
            sb.append("Din:");
            if (r.size() > 5) {
                sb.append(r.get(4));
                sb.append("D/");
                sb.append(r.get(5));
                sb.append("Y" + "\t\t");
            }
            sb.append("Dil:");
            if (r.size() > 7) {
                sb.append(r.get(6));
                sb.append("D/");
                sb.append(r.get(7));
                sb.append("Y" + "\n");
            }

            sb.append("Mat:");
            if (r.size() > 9) {
                sb.append(r.get(8));
                sb.append("D/");
                sb.append(r.get(9));
                sb.append("Y" + "\t\t");
            }

            sb.append("Fen:");
            if (r.size() > 11) {
                sb.append(r.get(10));
                sb.append("D/");
                sb.append(r.get(11));
                sb.append("Y");
            }

        }

        return sb.toString();
    }

    @Override
    public String toString() {
        if (r == null) return "?";
        // A list of at least 12 entries uses the direct form below; shorter lists go through the
        // bounds-checked toString0. Unlike toString0, this form puts a line break after the second
        // pair as well as the fourth.
        if (r.size() < 12) return toString0();
        StringBuffer sb = new StringBuffer();
        sb.append("Tür:")
                .append(r.get(0)).append("D/").append(r.get(1)).append("Y\t\t")

                .append("İnk:").append(r.get(2)).append("D/").append(r.get(3)).append("Y\n")

                .append("Din:").append(r.get(4)).append("D/").append(r.get(5)).append("Y\t\t")

                .append("Dil:").append(r.get(6)).append("D/").append(r.get(7)).append("Y\n")

                .append("Mat:").append(r.get(8)).append("D/").append(r.get(9)).append("Y\t\t")

                .append("Fen:").append(r.get(10)).append("D/").append(r.get(11)).append("Y")

        ;

        return sb.toString();
    }

    @Exclude
    public String toString1() {
        StringBuffer sb = new StringBuffer();
        if (r != null) {
            sb.append("Tür:");
            if (r.size() > 1) {
                sb.append(r.get(0));
                sb.append("D/");
                sb.append(r.get(1));
                sb.append("Y" + "\t\t");
            }

            sb.append("İnk:");
            if (r.size() > 3) {
                sb.append(r.get(2));
                sb.append("D/");
                sb.append(r.get(3));
                sb.append("Y" + "\t\t");
            }
            sb.append("Din:");
            if (r.size() > 5) {
                sb.append(r.get(4));
                sb.append("D/");
                sb.append(r.get(5));
                sb.append("Y" + "\t\t");
            }
            sb.append("Dil:");
            if (r.size() > 7) {
                sb.append(r.get(6));
                sb.append("D/");
                sb.append(r.get(7));
                sb.append("Y");
            }

        }

        return sb.toString();
    }

    @Exclude
    public String toString2() {
        StringBuffer sb = new StringBuffer();
        if (r != null) {
            sb.append("Mat:");
            if (r.size() > 9) {
                sb.append(r.get(8));
                sb.append("D/");
                sb.append(r.get(9));
                sb.append("Y" + "\t\t");
            }

            sb.append("Fen:");
            if (r.size() > 11) {
                sb.append(r.get(10));
                sb.append("D/");
                sb.append(r.get(11));
                sb.append("Y");
            }

        }

        return sb.toString();
    }

    @Exclude
    public void setKitapcik(String dKey, String letter) {
        if (TextUtils.isEmpty(dKey)) {
            k = setKitapcik(letter);
        } else if (dKey.equals("-KgKUPck1n8NnCkhUye6") || dKey.equals("-KXUh6rZ1AjX6qeCStLu")) {
            k2 = setKitapcik(letter);
        } else if (dKey.equals("-Kkk-bPGKdoRghCu0Qef") || dKey.equals("-KgT0b5TUKdMUVA060Gd")
                || dKey.equals("-Kjqdeof2BcJ4SPvY6NL") || dKey.equals("-KuuchLq2MTNAqJSD6uq")) {
            k1 = setKitapcik(letter);
        }
    }

    @Exclude
    public int setKitapcik(String letter) {
        switch (letter) {
            case "A":
                return 1;

            case "B":
                return 2;

            case "C":
                return 3;

            case "D":
                return 4;
        }
        return 0;
    }


    @Exclude
    public String getKitapcik(int id) {

        if (id == 0) {
            return getKitapcik();
        }
        int k;

        k = this.k;
        if (id == 1) {
            k = k1;
        } else if (id == 2) {
            k = k2;
        }
        switch (k) {
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            default:
                return "A";
        }


    }


    @Exclude
    public int getK(String lessonKey) {
        if (k > 0) {
            return k;
        }
        if (lessonKey.equals("-KgKUPck1n8NnCkhUye6") || lessonKey.equals("-KXUh6rZ1AjX6qeCStLu") ) {

                return k2;



        }
        if (lessonKey.equals("-Kkk-bPGKdoRghCu0Qef")||lessonKey.equals("-KgT0b5TUKdMUVA060Gd")
                ||lessonKey.equals("-Kjqdeof2BcJ4SPvY6NL")
                ||lessonKey.equals("-KuuchLq2MTNAqJSD6uq")
                ) {

            return k1;



        }

        return -1;


    }


    @Exclude
    public int getK(int id) {


        if (id == 1) {
            return k1;
        }
        return id == 2 ? k2 : k;
    }


    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("r", r);
        result.put("d", d);
        result.put("p", p);
        result.put("k", k);
        // k1 and k2 are written only when at least one is set, so a single-booklet result keeps
        // just k. The keys, student, average, date and message flags are not part of this map.
        if (k1 > 0 || k2 > 0) {
            result.put("k1", k1);
            result.put("k2", k2);
        }
        return result;
    }

}
