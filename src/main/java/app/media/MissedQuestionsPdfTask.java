/*
 * Builds a PDF of the questions one student answered wrongly across a list of exams, on a
 * background thread, and then offers it for sharing. onPreExecute shows a cancellable progress
 * dialog, starts the PDF library and loads the placeholder bitmap. doInBackground runs buildPdf,
 * which draws a cover page and then, for each subject, collects the missed questions from
 * booklets, answer sheets and images. It sorts them tallest first, packs them onto pages (pairing
 * half-width items side by side) and ends with answer-key pages. onPostExecute closes the dialog
 * and opens a share dialog for outputUri.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import answerkey.SharedBooksFragment;

import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.Student;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;

/**
 * Raw AsyncTask. Parameters are copied to a String[] before buildPdf, progress values are cast to
 * String[], and the result reaches sharePdf as a String; buildPdf returns null on every path that
 * does not throw.
 */
public class MissedQuestionsPdfTask extends AsyncTask {
    Uri outputUri;
    private Context context;
    List courses;
    List studentExams;
    /**
     * Keyed by exam.key + subject; each value is a Map from a student's sKey to that student's
     * List of Answer.
     */
    Map answerSheets;
    /**
     * Keyed by exam.key + subject + booklet letter; each value is the List of Question for that
     * booklet, in answer order.
     */
    Map booklets;
    /**
     * Keyed by exam.key + subject + question number (the booklet "A" number), holding the
     * question's Bitmap.
     */
    Map images;
    Student student;
    List subjects;
    private ProgressDialog progressDialog;
    /**
     * Indexed by the three option constants below.
     */
    boolean options[];
    Bitmap placeholderBitmap;
    SharedPreferences prefs;
    /**
     * Set from the A4 media box at the start of buildPdf and read by all the layout code after
     * that.
     */
    float pageWidth;
    float pageHeight;
    public static int NEW_PAGE_OPTION = 1;
    public static int INCLUDE_UNIMAGED_OPTION = 0;
    public static int SHOW_TITLES_OPTION = 2;

    /**
     * Only stores references; nothing is read until onPreExecute and doInBackground run.
     */
    public MissedQuestionsPdfTask(Context context, Uri uri, List courses, Student student, List studentExams, Map answerSheets, Map booklets, Map images, List subjects, boolean[] options) {
        this.context = context;
        this.outputUri = uri;
        this.courses = courses;
        this.student = student;
        this.studentExams = studentExams;
        this.answerSheets = answerSheets;
        this.booklets = booklets;
        this.images = images;
        this.subjects = subjects;
        this.options = options;
    }

    /**
     * Draws the cover page: the student name large near the top, the placeholder bitmap, and the
     * first three space-separated words of pdf_cover_title, upper-cased and centred below the
     * middle. The title must split into at least three words, or words[2] throws. Centring:
     * getStringWidth is in thousandths of the font size, so a name measuring 5000 at 32 pt is 160
     * pt wide and starts at (595.28 - 160) / 2 = 217.64 on A4.
     */
    private void drawHeader(final PDDocument document, final PDPageContentStream contentStream, PDPage page, PDFont titleFont, String studentName) {
        String[] words = context.getString(R.string.pdf_cover_title).toUpperCase(Locale.ROOT).split(" ");
        float fontSize = 32;
        try {
            float titleWidth = titleFont.getStringWidth(studentName) / 1000;
            // Font bounding-box height at 32 pt; it is used as the line height for the vertical
            // offsets below.
            float titleHeight = fontSize * (titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000);

            contentStream.beginText();
            // Stroking and filling in the same colour makes the glyphs look heavier than fill
            // alone.
            contentStream.setRenderingMode(RenderingMode.FILL_STROKE);
            contentStream.setStrokingColor(30, 136, 229); // #1e88e5
            contentStream.setNonStrokingColor(30, 136, 229);
            font(contentStream, titleFont, fontSize);
            // The student name is centred at 80% of page height, lowered by half a line.
            contentStream.newLineAtOffset((page.getMediaBox().getWidth() - (titleWidth * fontSize)) / 2, ((page.getMediaBox().getHeight() * 0.8f) - (titleHeight) / 2));
            contentStream.showText(studentName);
            contentStream.endText();

            // placeholderBitmap is loaded in onPreExecute, so drawHeader needs onPreExecute to
            // have run first.
            Bitmap bitmap = placeholderBitmap;

            // Both width and height are fractions of the page width. On A4 (595.28 x 841.89) the
            // box is about 417 x 458 pt with its lower-left corner at about (131, 143).
            contentStream.drawImage(
                LosslessFactory.createFromImage(document, bitmap.copy(bitmap.getConfig(), false)),
                0.22f * page.getMediaBox().getWidth(),
                0.17f * page.getMediaBox().getHeight(),
                0.7f * page.getMediaBox().getWidth(),
                0.77f * page.getMediaBox().getWidth()
            );

            titleWidth = titleFont.getStringWidth(words[0]) / 1000;
            titleHeight = fontSize * (titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000);
            contentStream.beginText();
            font(contentStream, titleFont, fontSize);
            // The first word sits 1.5 line heights below the page middle and the second 2.5 line
            // heights below it.
            contentStream.newLineAtOffset((page.getMediaBox().getWidth() - (titleWidth * fontSize)) / 2, page.getMediaBox().getHeight() / 2 - (3 * titleHeight) / 2);
            contentStream.showText(words[0]);
            contentStream.endText();

            titleWidth = titleFont.getStringWidth(words[1]) / 1000;
            titleHeight = fontSize * (titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000);
            contentStream.beginText();
            font(contentStream, titleFont, fontSize);
            contentStream.newLineAtOffset((page.getMediaBox().getWidth() - (titleWidth * fontSize)) / 2, page.getMediaBox().getHeight() / 2 - (5 * titleHeight) / 2);
            contentStream.showText(words[1]);
            contentStream.endText();

            // the last line is smaller but keeps the spacing of the large lines
            fontSize = 18;
            titleWidth = titleFont.getStringWidth(words[2]) / 1000;
            contentStream.beginText();
            font(contentStream, titleFont, fontSize);
            // titleHeight still holds the 32 pt value, so this line sits 3.25 large line heights
            // below the middle.
            contentStream.newLineAtOffset((page.getMediaBox().getWidth() - (titleWidth * fontSize)) / 2, page.getMediaBox().getHeight() / 2 - (6.5f * titleHeight) / 2);
            contentStream.showText(words[2]);
            contentStream.endText();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // returns the first unplaced item that still fits above pageLimitY and marks it as placed
    private QuestionItem takeNextFittingItem(float pageLimitY, List allItems, boolean forHalfWidth) {
        Iterator iterator = allItems.iterator();
        while(iterator.hasNext()) {
            QuestionItem item = (QuestionItem) iterator.next();
            if (item.placed) continue;
            else if (forHalfWidth && !item.halfWidth) continue;
            else if (pageLimitY >= item.drawHeight + 20) {
                item.placed = true;
                return item;
            }
        }
        return null;
    }
    /**
     * Set as the progress dialog's cancel listener, so dismissing the dialog cancels this task.
     */
    private void onCancelRequested(DialogInterface dialog) {
        this.cancel(true);
    }

    /**
     * One missed question, ready to lay out. drawWidth and drawHeight stay 0 when there is no
     * image. number is set only when the image is drawn, so it stays 0 for items without an image.
     */
    private class QuestionItem {
        public float drawWidth;
        public float drawHeight;
        public boolean halfWidth;
        public boolean placed;
        String topic;
        String label;
        Question question;
        Bitmap image;
        String subject;
        public int number;

        public QuestionItem(String topic, String label, Question question, Bitmap image, String subject) {
            this.topic = topic;
            this.label = label;
            this.question = question;
            this.image = image;
            this.subject = subject;
        }

        /**
         * List.remove in buildPdf finds items through this method, matching on label and topic. An
         * item with an empty label or topic equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (TextUtils.isEmpty(label) || TextUtils.isEmpty(topic))
                return false;

            if (o instanceof QuestionItem)
                return label.equals(((QuestionItem)o).label)
                    && topic.equals(((QuestionItem)o).topic);
            else
                return false;
        }
    }

    /**
     * Turns IOException from setFont into RuntimeException, so callers don't have to handle it.
     */
    private void font(PDPageContentStream contentStream, PDFont font, float fontSize) {
        try {
            contentStream.setFont(font, fontSize);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // draws the text and returns the x coordinate right after it
    private float drawText(PDPageContentStream contentStream, PDFont font, String text, float x, float y) {
        try {
            contentStream.beginText();
            contentStream.setNonStrokingColor(15, 38, 192);
            font(contentStream, font, 12);
            contentStream.newLineAtOffset(x, y);
            contentStream.showText(text);
            contentStream.endText();
            float textWidth = font.getStringWidth(text);
            return x + textWidth / 1000 * 12;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the whole document in memory and writes it to outputUri. Page-building IOExceptions
     * are rethrown as RuntimeException; IOExceptions from the final summary and save are only
     * logged.
     */
    protected String buildPdf(String... parameters) {
        PDDocument document = new PDDocument();
        // This page is used only to read the A4 size; the pages that get written are created
        // further down.
        PDPage pdPage = new PDPage(PDRectangle.A4);
        Log.w("SaveMissedQuestionsPDF", "page: " + pdPage.getMediaBox().getWidth() + "x" + pdPage.getMediaBox().getHeight());
        PDPageContentStream contentStream;

        pageWidth = pdPage.getMediaBox().getWidth();
        pageHeight = pdPage.getMediaBox().getHeight();

        // Helvetica is the fallback if the TTF asset cannot be opened or parsed; the error is
        // logged and layout goes on with it.
        PDFont font = PDType1Font.HELVETICA;
        try {
            InputStream ttf = context.getAssets().open("OpenSans-Light.ttf");
            font = PDType0Font.load(document, ttf);
        } catch (IOException e) {
            Log.e("PdfBox-Android-Sample", "Could not load font", e);
        }

        // Holds a single list under student.key, filled in placement order with every item laid
        // out on the question pages; the answer-key pages read it back.
        Map<String, List<QuestionItem>> allQuestions = new HashMap<String, List<QuestionItem>>();
        // The key is dKey + sKey. Lookups below use exam.key + student.key, so those must match.
        Map<String, ExamResult> resultsByKey = new HashMap<String, ExamResult>();
        for(Iterator iter = studentExams.iterator(); iter.hasNext();) {
            ExamResult result = (ExamResult)iter.next();
            resultsByKey.put(result.dKey + result.sKey, result);
        }

        // cover page, then the first question page
        float y;
        try {
            PDPage pdPage2 = new PDPage(PDRectangle.A4);
            document.addPage(pdPage2);
            contentStream = new PDPageContentStream(document, pdPage2);

            drawHeader(document, contentStream, pdPage2, font, student.name);
            contentStream.close();

            pdPage2 = new PDPage(PDRectangle.A4);
            document.addPage(pdPage2);
            contentStream = new PDPageContentStream(document, pdPage2);
            // y is the running baseline for the next drawing. PDF coordinates start at the
            // bottom-left, so y decreases as content goes down the page, starting 40 pt below the
            // top.
            y = pageHeight - 40;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Counts the cover page and the first question page. A subject reuses the open page even
        // with NEW_PAGE_OPTION while nothing is drawn on it yet.
        int pageNum = 2;
        allQuestions.put(student.key, new ArrayList());

        // Overwritten by each exam in courses, so subject titles use the grade of the last exam
        // looped.
        int grade = 0;
        for(Iterator iter1 = subjects.iterator(); iter1.hasNext();) {
            String subject = (String)iter1.next();

            try {
                List<QuestionItem> unsortedQuestions = new ArrayList();
                // A new page is opened only if something has been drawn on the current one, which
                // moves y below the starting value.
                if (options[NEW_PAGE_OPTION] && y < pageHeight - 40) {
                    contentStream.close();
                    pdPage = new PDPage(PDRectangle.A4);
                    document.addPage(pdPage);
                    pageNum++;
                    contentStream = new PDPageContentStream(document, pdPage);
                    y = pageHeight - 40;
                }
                for(Iterator i=courses.iterator();i.hasNext();) {
                    Exam exam = (Exam)i.next();

                    grade = exam.grade;
                    ExamResult result = resultsByKey.get(exam.key + student.key);
                    // Exams this student has no result for are skipped.
                    if (result == null) continue;
                    String myKitapcik = result.getKitapcik(subject);
                    List myKitapcikQuestions = (List)booklets.get(exam.key + subject + myKitapcik);
                    // other booklets refer to the questions of booklet "A"
                    List kitapcikA = (List)booklets.get(exam.key + subject + "A");
                    // The map for exam.key + subject must exist for every exam with a result; only
                    // the inner lookup by sKey may be missing, and that exam is then skipped.
                    List<Answer> studentAnswers = (List<Answer>)((Map)answerSheets.get(exam.key + subject)).get(result.sKey);
                    if (myKitapcikQuestions == null)
                        myKitapcikQuestions = kitapcikA;

                    if (studentAnswers == null || myKitapcikQuestions == null || kitapcikA == null)
                        continue;

                    // Answers and questions are matched by index, up to the shorter of the two
                    // lists. Answers with r equal to 1 are skipped; every other value counts as
                    // missed.
                    for(int i_answer=0; i_answer<studentAnswers.size() && i_answer<myKitapcikQuestions.size(); i_answer++) {
                        Answer answer = studentAnswers.get(i_answer);
                        if (answer.r == 1) continue;

                        Question question = (Question)myKitapcikQuestions.get(i_answer);
                        Question rootQuestion;
                        // For any booklet other than "A", question.A is a 1-based index into
                        // kitapcikA; for example, A = 7 reads kitapcikA.get(6). Values of 0 or
                        // less have no match, so that question is dropped.
                        if (!myKitapcik.equals("A")) { // get the question from booklet "A"
                            if (question.A <= 0)
                                continue;
                            rootQuestion = (Question)kitapcikA.get(question.A-1);
                        } else {
                            rootQuestion = question;
                        }
                        // The image key always uses the booklet "A" number; for example, exam key
                        // "E1", subject "mat", booklet "B" and question.A = 7 give "E1mat7".
                        Bitmap image = (Bitmap) images.get(exam.key + subject + (myKitapcik.equals("A") ? question.no : question.A));
                        // The label is the exam name, the booklet and the question's number in
                        // that booklet, such as "Exam1 B-12"; together with the topic it is the
                        // identity used by equals.
                        QuestionItem qItem = new QuestionItem(
                                student.name,
                                exam.name + " " + myKitapcik + "-" + question.no,
                                rootQuestion,
                                image,
                                subject);
                        if (image != null) {
                            // Width is the page width minus 100. Height is the image's height
                            // scaled as if its width were 500, so a 1000 x 600 image becomes
                            // 495.28 x 300 on A4.
                            float maxWidth = pageWidth - 100;
                            float heightProportionate = (float) image.getHeight() * 500 / (float) image.getWidth();
                            qItem.drawWidth = maxWidth;
                            qItem.drawHeight = heightProportionate;
                        } else if (!options[INCLUDE_UNIMAGED_OPTION]) {
                            continue;
                        }

                        // Halving both sides turns 495.28 x 300 into 247.64 x 150, which lets two
                        // items share one row.
                        if (rootQuestion.v % 2 == 1) { // if odd number, means draw a half width
                            qItem.drawHeight /= 2;
                            qItem.drawWidth /= 2;
                            qItem.halfWidth = true;
                            unsortedQuestions.add(qItem);
                        } else {
                            unsortedQuestions.add(qItem);
                        }
                    }
                }

                // tallest items first
                Collections.sort(unsortedQuestions, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareItems((QuestionItem)o1, (QuestionItem)o2);
                    }
                    private int compareItems(QuestionItem item1, QuestionItem item2) {
                        // Arguments are swapped to sort in descending order; Collections.sort is
                        // stable, so items of equal height keep the order they were collected in.
                        return Float.compare(item2.drawHeight,item1.drawHeight);
                    }
                });

                // a half-width item gets a second half-width item placed to its right
                int itemCount = 1;
                // True until the first item of this subject is placed; it controls the separator
                // line and the subject heading.
                boolean firstItem = true;
                float y2;
                // The loop ends when every item has been removed, or at the break below when even
                // a fresh page cannot hold any remaining item. A fresh page leaves y at pageHeight
                // - 50, so any item taller than pageHeight - 70 (771.89 on A4) is never placed.
                while(unsortedQuestions.size() > 0) {
                    QuestionItem qItem = takeNextFittingItem(y, unsortedQuestions, false);
                    if (qItem == null) { // means new page
                        contentStream.close();
                        PDPage pdPage2 = new PDPage(PDRectangle.A4);
                        document.addPage(pdPage2);
                        pageNum++;
                        contentStream = new PDPageContentStream(document, pdPage2);

                        float y3 = pageHeight - 40;
                        drawText(contentStream, font, student.name + " - " + SharedBooksFragment.subjectTitle(subject,grade), 40, y3);
                        y = y3 - 10;
                        qItem = takeNextFittingItem(y, unsortedQuestions, false);
                    }

                    if (qItem == null) {
                        break;
                    }
                    // Holds only when something is already drawn on the current page. A fresh page
                    // gets its heading above and leaves y at exactly pageHeight - 50, so the
                    // heading is not drawn twice.
                    if (firstItem && y < pageHeight - 40 - 10) { // if not a new page
                        contentStream.moveTo(20, y+10);
                        contentStream.lineTo(pageWidth - 20, y+10);

                        contentStream.stroke();
                        float y3 = y - 10; // margin
                        drawText(contentStream, font, student.name + " - " + SharedBooksFragment.subjectTitle(subject,grade), 40, y3);
                        y = y3 - 10; // margin
                    }
                    firstItem = false;
                    if (options[SHOW_TITLES_OPTION]) {
                        y2 = y - 5; // margin
                        drawText(contentStream, font, qItem.label, 20, y2);
                        y = y2 - 10;
                    }

                    // if not image, just draw the title.
                    if (qItem.image != null) {
                        drawText(contentStream, font, "" + itemCount + ".", 20, y-20);

                        PDImageXObject pdImage = LosslessFactory.createFromImage(
                                document,
                                qItem.image.copy(qItem.image.getConfig(), false));
                        contentStream.drawImage(pdImage, 40, y-qItem.drawHeight, qItem.drawWidth, qItem.drawHeight);
                        y = y - qItem.drawHeight - 20;
                        qItem.number = itemCount;
                        itemCount++;
                    } else {
                        drawText(contentStream, font, qItem.label + " (Görsel Yok)", 40, y);
                        y -= 10;
                    }

                    // y2 goes back to the top of the left item's row so a partner can sit beside
                    // it at the page's half-width. Items earlier in the sorted list already failed
                    // at a higher limit, so the partner is no taller than the left item, and the y
                    // already moved for the left item covers it.
                    if (qItem.halfWidth) {
                        y2 = y + qItem.drawHeight + 20; // take the same y before drawHeight
                        // The item is removed here so the outer loop's list shrinks; the placed
                        // flag alone would not end the loop.
                        allQuestions.get(student.key).add(qItem);
                        unsortedQuestions.remove(qItem);

                        qItem = takeNextFittingItem(y2, unsortedQuestions, true);
                        if (qItem != null) {
                            if (options[SHOW_TITLES_OPTION]) {
                                drawText(contentStream, font, qItem.label, pageWidth / 2 + 20, y2);
                                y2 -= 10;
                            }
                            if (qItem.image != null) {

                                PDImageXObject pdImage = LosslessFactory.createFromImage(
                                        document,
                                        qItem.image.copy(qItem.image.getConfig(), false));
                                drawText(contentStream, font, "" + itemCount + ".", pageWidth / 2 + 10, y2-10);
                                contentStream.drawImage(pdImage, pageWidth / 2 + 30, y2-qItem.drawHeight, qItem.drawWidth, qItem.drawHeight);

                                qItem.number = itemCount;
                                allQuestions.get(student.key).add(qItem);
                                unsortedQuestions.remove(qItem);
                                itemCount++;
                            }
                            else {
                                drawText(contentStream, font, qItem.label + " (Görsel Yok)", pageWidth / 2 + 20, y2);
                                y -= 10;
                                allQuestions.get(student.key).add(qItem);
                                unsortedQuestions.remove(qItem);
                            }


                        }

                    } else {
                        allQuestions.get(student.key).add(qItem);
                        unsortedQuestions.remove(qItem);
                    }
                }

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // summary pages with the correct answers, in two columns
        try {
            contentStream.close();
            PDPage pdPage2 = new PDPage(PDRectangle.A4);
            document.addPage(pdPage2);

            contentStream = new PDPageContentStream(document, pdPage2);

            y = pageHeight - 20; // top margin
            boolean drawToRight = false; // only after the half page is full

            List<QuestionItem> qItems = allQuestions.get(student.key);
            // Returns before saving, so nothing is written to outputUri when no item was laid out.
            if (qItems.size() == 0) return null;

            y = y - 20;
            // All items share student.name as topic.
            drawText(contentStream, font, qItems.get(0).topic, 40, y);

            y = y - 15;
            for(Iterator iter5 = qItems.iterator(); iter5.hasNext();) {
                QuestionItem qItem = (QuestionItem)iter5.next();
                // Only items with an image got a number on the question pages, so the others are
                // left out.
                if (qItem.image == null) continue;
                // When y falls below 50 it goes back to the top; the first time a page fills it
                // switches to the right column, and the second time it starts a new page in the
                // left column.
                if (y < 50) { // bottom margin
                    y = pageHeight - 40; // top margin
                    if (!drawToRight) {
                        drawToRight = true;
                    } else {
                        drawToRight = false;
                        contentStream.close();
                        pdPage2 = new PDPage(PDRectangle.A4);
                        document.addPage(pdPage2);
                        contentStream = new PDPageContentStream(document, pdPage2);
                    }
                }
                if (qItem.number == 1) {
                    // only print subject title when number is 1
                    drawText(contentStream, font, SharedBooksFragment.subjectTitle(qItem.subject,grade), (drawToRight ? pageWidth/2 : 0) + 40, y);
                    y -= 15;
                }
                // Per row: the number at x + 40, the correct answer of the booklet "A" question at
                // x + 60 and the label at x + 80, where x is 0 or half the page width.
                drawText(contentStream, font, "" + qItem.number, (drawToRight ? pageWidth/2 : 0) + 40, y);
                drawText(contentStream, font, "" + qItem.question.getCorrect(), (drawToRight ? pageWidth/2 : 0) + 60, y);
                drawText(contentStream, font, "" + qItem.label, (drawToRight ? pageWidth/2 : 0) + 80, y);

                y -= 15;
            }

            contentStream.close();

            // The output stream comes from the content resolver for outputUri.
            document.save(context.getContentResolver().openOutputStream(outputUri));

            document.close();
        } catch (IOException e) {
            Log.e("SaveMissedQuestionsPDF", "Exception thrown while creating PDF", e);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] o) {
        // Copies the varargs into a String[]; any element that is not a String throws
        // ArrayStoreException.
        return buildPdf(java.util.Arrays.copyOf(o, o.length, String[].class));
    }

    /**
     * Closes the progress dialog if it is showing, then opens the share dialog for the PDF written
     * to outputUri.
     */
    protected void sharePdf(String result) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        FileUtil.showShareDialog(this.context, outputUri, context.getString(R.string.missed_questions_subject), "", "application/pdf");
        Bundle bundle = new Bundle();
        bundle.putString("type", "PDF");
    }

    /**
     * A single value is shown as a message with an indeterminate bar. Three values are message,
     * done and total; the percentage is truncated, so "3" of "8" gives 37.
     */
    protected void updateProgress(String... progress) {
        if (progress.length == 1) { // if text
            progressDialog.setMessage(progress[0]);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else if (progress.length == 3) { // if numeric progress
            int percent = (int)((float) Integer.parseInt(progress[1]) / Integer.parseInt(progress[2]) * 100);
            progressDialog.setIndeterminate(false);

            progressDialog.setMessage(progress[0]);
            progressDialog.setProgress(percent);
            progressDialog.setProgressNumberFormat(progress[1]+"/"+progress[2]);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        sharePdf((String)o);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only once. Back cancels it and so the task, through
        // onCancelRequested, while touches outside it are ignored.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage(context.getString(R.string.pdf_preparing));
            progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setOnCancelListener(l -> onCancelRequested(l));
            this.progressDialog.show();
        }
        this.prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        // PdfBox-Android has to be initialised with a Context before any PDF work in
        // doInBackground.
        PDFBoxResourceLoader.init(context);
        this.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // The values array must really be a String[] at runtime for this cast to succeed.
        updateProgress((String[])values);
    }
}
