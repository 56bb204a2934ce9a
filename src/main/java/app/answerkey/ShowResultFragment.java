/*
 * Shows a student's exam result as an answer sheet image with the marks drawn over it. The
 * four-argument constructor supplies the student, exam, result report and per-lesson answers.
 * onCreateView inflates the binding and reads the screen size, and onActivityCreated wires the
 * toggle group and then calls applyMode. Each mode (0, 1 or 2) sets the column count, the lesson
 * list and the sheet drawable, then calls updateTitle and loadResultImage. loadResultImage fetches
 * a stored sheet from Firebase Storage through Glide, or falls back to the mode's drawable.
 * drawChart then scales that bitmap and paints circles for the school code, the getK value and
 * each answer.
 */
package app.answerkey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Student;

import app.binding.ImageViewerBinding;
import app.media.StorageRefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowResultFragment extends Fragment {
    private static final String TAG = "j";

    /**
     * Column counts of the three sheet layouts: mode 0 uses 35, mode 1 uses 25 and mode 2 uses 15,
     * and drawChart divides the sheet width by the chosen one.
     */
    private static final int KEY_EXAM_ITEM_COUNT = 35;
    private static final int KEY_TYT_ITEM_COUNT = 25;
    private static final int KEY_AYT_ITEM_COUNT = 15;

    /**
     * Sheet drawables that match those counts; the mode's drawable is drawn on only when no stored
     * image loads.
     */
    private static final int ANSWER_SHEET_35 = R.drawable.answer_sheet_35;
    private static final int ANSWER_SHEET_25 = R.drawable.answer_sheet_25;
    private static final int ANSWER_SHEET_15 = R.drawable.answer_sheet_15;

    private Student student;
    Exam exam;
    String schoolCode = "";
    ExamResult report;

    Drawable modeDrawable;
    Drawable placeholderDrawable;

    FirebaseHelper resultHelper;

    //region VIEW

    ImageViewerBinding binding;

    //endregion

    //region DRAW VARIABLES

    private double density;
    /**
     * drawChart resets digitCount, spacing and columnOffset on each call. A columnOffset of 5
     * reserves the school-code columns, and each lesson takes spacing + 1 = 5 columns.
     */
    int digitCount, columnCount, spacing, columnOffset;
    /**
     * Lesson keys in the order their column blocks are drawn; the list is rebuilt on each mode
     * change.
     */
    private List lessonList;
    int screenHeight, screenWidth;

    /**
     * Holds the sheet being drawn; drawChart replaces it with a scaled copy, and that copy is what
     * the image view shows.
     */
    Bitmap bitmap;
    float rowHeight;
    float cellWidth;
    float margin;
    /**
     * Holds 0, 1 or 2, which selects the column count, lessons, drawable, scale, title text and
     * the stored file name prefix.
     */
    private int mode;
    /**
     * Maps a lesson key to a List of Answer objects indexed by question number; a missing key or a
     * short list skips those questions.
     */
    private Map resultsByLesson;

    //endregion

    public ShowResultFragment() {
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable holding one. Otherwise it
     * renders the drawable into a new ARGB_8888 bitmap at its intrinsic size, or at 1 by 1 pixel
     * when either intrinsic dimension is zero or negative.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // check to see if the drawable can be cast
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        // if the bitmap is null or the drawable is not cast-able,
        // create a bitmap from the drawable
        // check to see if the intrinsic width and height are set
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // create a bitmap with the drawable's size
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // create a bitmap with a size of 1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // set and draw the drawable into the canvas
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // return the new bitmap
        return bitmap;
    }

    private void loadResultImage() {
        // The file name is the student key with the mode prefixed only for modes above 0, so mode
        // 2 reads "2" plus the key while mode 0 uses the bare key.
        StorageReference storagePathReference = new StorageRefs(this.student).tempFileRef(report.dKey, (mode > 0 ? "" + mode : "") + report.student.key);
        Log.w(TAG, "storage: " + storagePathReference.toString());
        // The signature ties Glide's cache entry to report.p, so a changed report.p makes Glide
        // fetch again instead of reusing a cached bitmap for the same storage path.
        Glide.with(this).asBitmap().load(storagePathReference).signature(new ObjectKey("" + report.p)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // When no stored sheet loads, the mode's drawable becomes the sheet and the marks
                // are drawn over it.
                bitmap = drawableToBitmap(modeDrawable);
                drawChart();

                binding.imageView.setImageBitmap(bitmap);
                binding.imageView.invalidate();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // drawChart works on the bitmap field, so it must be set before the call.
                bitmap = resource;
                drawChart();

                binding.imageView.setImageBitmap(bitmap);
                binding.imageView.invalidate();
            }
        });
    }

    /**
     * Picks the starting mode from the report: a nonzero k, or k1 and k2 both zero or less, gives
     * mode 0; otherwise mode 1 is used, for example when k = 0, k1 = 3 and k2 = 0. Mode 0 keeps
     * the 35-column drawable set in onCreateView.
     */
    private void applyMode() {
        if (report == null) return;

        if (report.k != 0 || (report.k1 <= 0 && report.k2 <= 0)) {
            mode = 0;
            columnCount = KEY_EXAM_ITEM_COUNT;
            lessonList = new ArrayList();
            for (String lessonKey : exam.lessons) lessonList.add(lessonKey);

            binding.button3.setChecked(true);
        } else {
            binding.button2.setChecked(true);
            mode = 1;

            columnCount = KEY_TYT_ITEM_COUNT;
            lessonList = new ArrayList();
            for (String lessonKey : exam.lessons) {
                // Mode 1 leaves out these two lesson keys, which mode 2 draws on their own.
                if (lessonKey.equals("-KgKUPck1n8NnCkhUye6") || lessonKey.equals("-KXUh6rZ1AjX6qeCStLu")) continue;
                lessonList.add(lessonKey);
            }

            modeDrawable = getResources().getDrawable(ANSWER_SHEET_25);
        }

        // The placeholder shows until Glide reports either success or failure.
        binding.imageView.setImageDrawable(placeholderDrawable);
        updateTitle();
        loadResultImage();
    }


    private void drawChart() {
        digitCount = 3;
        spacing = 4;
        columnOffset = 5;

        // Scales the sheet to 95% of the screen width, or 60% in mode 2. For a 2000 pixel wide
        // sheet on a 1080 pixel screen, scale is 0.513 and the width becomes 1026.
        float scale = screenWidth * 0.95f / bitmap.getWidth();
        if (mode == 2) scale = screenWidth * 0.60f / bitmap.getWidth();

        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (bitmap.getHeight() * scale);

        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paintA = new Paint();
        paintA.setStyle(Paint.Style.STROKE);
        paintA.setColor(Color.parseColor("#880000ff"));
        paintA.setStrokeWidth(3f);

        Paint paintB = new Paint();
        paintB.setStyle(Paint.Style.STROKE);
        paintB.setColor(Color.parseColor("#88ff00ff"));
        paintB.setStrokeWidth(3f);

        Paint paintW = new Paint();
        paintW.setStyle(Paint.Style.STROKE);
        paintW.setColor(Color.parseColor("#ffffffff"));
        paintW.setStrokeWidth(3f);

        Paint paintG = new Paint();
        paintG.setStyle(Paint.Style.STROKE);
        paintG.setColor(Color.parseColor("#8800ff00"));
        paintG.setStrokeWidth(3f);

        Paint paintR = new Paint();
        paintR.setStyle(Paint.Style.STROKE);
        paintR.setColor(Color.parseColor("#88ff0000"));
        paintR.setStrokeWidth(3f);

        // integer division, as in the layout of the answer sheet
        cellWidth = bitmap.getWidth() / columnCount;

        // Continuing the example with 35 columns, 1026 / 35 gives 29. Because 29 / 20 is under 3,
        // margin and gap are both 3, and the refined cellWidth is (1026 - 6) / 35, about 29.14.
        margin = Math.max(3f, cellWidth / 20f);
        float gap = Math.max(3f, cellWidth / 20f);
        cellWidth = (bitmap.getWidth() - gap - margin) / columnCount;

        // The sheet is split into 21 rows: row 0 sits above the digit rows, digits 0 to 9 use rows
        // 1 to 10, the getK circle sits in row 12, and answer x sits in row x + 1.
        rowHeight = (float) bitmap.getHeight() / 21;
        gap = Math.max(3f, rowHeight / 20f);

        int schoolId = student.schoolid;
        // Left-pads the school id with zeros to five digits, so 42 becomes "00042". Ids of five or
        // more digits are used as they are, and only their first five digits are read below.
        if (schoolId < 10) schoolCode = "0000" + schoolId;
        else if (schoolId < 100) schoolCode = "000" + schoolId;
        else if (schoolId < 1000) schoolCode = "00" + schoolId;
        else if (schoolId < 10000) schoolCode = "0" + schoolId;
        else schoolCode = "" + schoolId;

        // school code digits in the first columns
        for (int i = 0; i < columnOffset; i++) {
            // For "00042" this rings row 1 in columns 0 to 2, row 5 in column 3 and row 3 in
            // column 4.
            int n = Integer.valueOf(schoolCode.substring(i, i + 1));
            canvas.drawCircle(i * cellWidth + margin + cellWidth / 2, n * rowHeight + gap + rowHeight + rowHeight / 2, cellWidth / 2, paintA);
        }

        // getK(mode) picks the column of this circle in the fixed row 12.
        canvas.drawCircle(cellWidth * report.getK(mode) + margin + cellWidth / 2, 11f * rowHeight + gap + rowHeight + rowHeight / 2, cellWidth / 2, paintB);

        for (int z = 0; z < lessonList.size(); z++) {
            String lessonKey = (String) lessonList.get(z);

            // Iterates up to the exam's question count for the lesson; questions beyond the stored
            // answer list are skipped, not drawn.
            for (int x = 0; x < exam.qCount.get(lessonKey); x++) {
                if (resultsByLesson.get(lessonKey) == null) continue;
                if (((List) resultsByLesson.get(lessonKey)).size() <= x) continue;

                ((Answer) ((List) resultsByLesson.get(lessonKey)).get(x)).getMarked();
                // m is used as the column within the lesson's block.
                int y = ((Answer) ((List) resultsByLesson.get(lessonKey)).get(x)).m;

                if (((Answer) ((List) resultsByLesson.get(lessonKey)).get(x)).getResult().equals("D")) {
                    // The column is 5 × z + m + 5, so lesson 1 with m = 2 lands in column 12. A
                    // "D" result gets the green-tinted paint and a "Y" result the red-tinted one.
                    canvas.drawCircle(((spacing + 1) * z + y + columnOffset) * cellWidth + margin + cellWidth / 2, x * rowHeight + gap + rowHeight + rowHeight / 2, cellWidth / 2, paintG);
                } else if (((Answer) ((List) resultsByLesson.get(lessonKey)).get(x)).getResult().equals("Y")) {
                    canvas.drawCircle(((spacing + 1) * z + y + columnOffset) * cellWidth + margin + cellWidth / 2, x * rowHeight + gap + rowHeight + rowHeight / 2, cellWidth / 2, paintR);
                } else {
                    // Any other result outlines the lesson's whole five-column block in that row
                    // with a white rounded rectangle; its right edge is cellWidth × (5z + 10),
                    // with no margin added.
                    canvas.drawRoundRect(new RectF(((spacing + 1) * z + columnOffset) * cellWidth + margin, x * rowHeight + gap + rowHeight, cellWidth * ((spacing + 1) * z + columnOffset + spacing + 1), (x + 1) * rowHeight + gap + rowHeight), cellWidth, rowHeight, paintW);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a student or exam, the user returns to MainActivity with fragment 0 and this
        // activity finishes. Nothing below runs.
        if (student == null || exam == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            requireActivity().finish();

            return;
        }

        // Each checked button rebuilds the mode state the way applyMode does, sets the matching
        // sheet drawable and reloads; events for a button being unchecked are ignored.
        binding.toggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(@NonNull MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    if (checkedId == R.id.viewerButton3) {
                        mode = 0;
                        columnCount = KEY_EXAM_ITEM_COUNT;
                        lessonList = new ArrayList();
                        for (String lessonKey : exam.lessons)
                            lessonList.add(lessonKey);

                        modeDrawable = getResources().getDrawable(ANSWER_SHEET_35);
                    } else if (checkedId == R.id.viewerButton2) {
                        mode = 1;

                        columnCount = KEY_TYT_ITEM_COUNT;
                        lessonList = new ArrayList();
                        for (String lessonKey : exam.lessons) {
                            if (lessonKey.equals("-KgKUPck1n8NnCkhUye6") || lessonKey.equals("-KXUh6rZ1AjX6qeCStLu"))
                                continue;

                            lessonList.add(lessonKey);
                        }
                        modeDrawable = getResources().getDrawable(ANSWER_SHEET_25);
                    } else if (checkedId == R.id.viewerButton1) {
                        mode = 2;
                        columnCount = KEY_AYT_ITEM_COUNT;
                        lessonList = new ArrayList();
                        // Mode 2 keeps only the two lesson keys that mode 1 leaves out.
                        for (String lessonKey : exam.lessons) {
                            if (lessonKey.equals("-KgKUPck1n8NnCkhUye6") || lessonKey.equals("-KXUh6rZ1AjX6qeCStLu")) {
                                lessonList.add(lessonKey);
                            }
                        }

                        modeDrawable = getResources().getDrawable(ANSWER_SHEET_15);
                        modeDrawable.setBounds(60, 60, 60, 60);
                    }

                    binding.imageView.setImageDrawable(placeholderDrawable);
                    updateTitle();
                    loadResultImage();
                }
            }
        });

        // The listener is registered before applyMode checks a button.
        applyMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ImageViewerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();

        FirebaseCrashlytics.getInstance().log("ShowResultFragment");

        // Student and exam are only set by the four-argument constructor; the empty one leaves
        // them null and leads here.
        if (student == null || exam == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            requireActivity().finish();
        }

        resultHelper = new FirebaseHelper();
        // modeDrawable starts as the 35-column sheet, and mode 0 in applyMode relies on it.
        modeDrawable = getResources().getDrawable(ANSWER_SHEET_35);
        placeholderDrawable = getResources().getDrawable(R.drawable.loading_placeholder);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.densityDpi / 240.0 * 0.8;

        // Fills metrics with the default display's size; drawChart scales from screenWidth.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void updateTitle() {
        // Modes 2, 1 and 0 use the report's toString2, toString1 and toString0, so report must be
        // non-null here.
        binding.textView.setText(mode == 2 ? report.toString2() : mode == 1 ? report.toString1() : report.toString0());
    }

    public ShowResultFragment(Student student, Exam exam, ExamResult report, Map resultsByLesson) {
        this.student = student;
        this.exam = exam;
        this.report = report;

        // resultsByLesson is held as given and read by drawChart on every redraw.
        this.resultsByLesson = resultsByLesson;
    }
}
