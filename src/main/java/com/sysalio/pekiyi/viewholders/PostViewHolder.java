/*
 * Binds one Test to a row showing its name, lesson, question count, file statistics, a thumbnail
 * and, when a result exists, its score and age. bindToPost replaces every click handler on each
 * bind. The thumbnail opens the test file in an outside viewer, and the save button opens an
 * AnswerKeyFragment filled from the result's answers or a saved draft. A row tap reports the test
 * and its result to PostClickListener. Whether a result exists and whether result.notChecked()
 * holds decide which views show and which path the save button takes.
 */
package com.sysalio.pekiyi.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.media.GlideProvider;
import app.media.ThrottledClickListener;

import answerkey2.AnswerKeyFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.utils.SquareImageView;

import java.util.Arrays;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private final TextView titleView;
  private final TextView detailView;
  private final ImageButton btnSave;
  private final PostClickListener clickListener;
  private final SquareImageView imgThumb;
  public final TextView txtSave;
  private final TextView txtStat,txtDers,txtSoru,txtOrt,file_details;
  private final ImageView imgInstant;

  public PostViewHolder(View itemView, PostClickListener clickListener) {
    super(itemView);
    titleView = itemView.findViewById(R.id.post_title);
    detailView = itemView.findViewById(R.id.post_detail);
    btnSave = itemView.findViewById(R.id.btnSave);
    imgThumb = itemView.findViewById(R.id.imgThumb);
    txtStat= itemView.findViewById(R.id.txtStat);
    txtSave= itemView.findViewById(R.id.txtSave);
    txtDers= itemView.findViewById(R.id.txtDers);
    txtSoru= itemView.findViewById(R.id.txtSoru);
    txtOrt= itemView.findViewById(R.id.txtOrt);
    file_details= itemView.findViewById(R.id.file_details);
    imgInstant= itemView.findViewById(R.id.imgInstant);

    this.clickListener = clickListener;
  }

  @SuppressLint("SetTextI18n")
  public void bindToPost(final Test test , final Context mContext,final Student student) {
    txtSave.setText(test.result!=null?test.result.getPointString():"");
    txtSave.setVisibility(test.result!=null?View.VISIBLE:View.INVISIBLE);

    // The detail line shows the result's age first, then the nowork text for an instant file, and
    // is otherwise empty.
    detailView.setText(test.result!=null?ExamAdapter.elapsed(test.result.timeStamp):test.file.instant?mContext.getString(R.string.nowork):"");
    // The button hides only for a result that exists and is checked. No result, or an unchecked
    // one, keeps it visible.
    btnSave.setVisibility(test.result!=null&&!test.result.notChecked()?View.GONE:View.VISIBLE);
    txtSave.setOnClickListener(test.result!=null&&!test.result.notChecked()?new ThrottledClickListener(view -> {
      // Perform action when onClick event occurs
      Toast.makeText(mContext,R.string.checked,Toast.LENGTH_SHORT).show();
    }):null);
    // The instant marker shows for an instant file that has no result or only an unchecked one.
    imgInstant.setVisibility(test.file.instant&&(test.result==null||test.result.notChecked())?View.VISIBLE:View.GONE);
    titleView.setText(test.name);
    txtDers.setText(test.lessonName);

    txtStat.setText(""+test.file.rCount);
    txtOrt.setText(test.file.getAverage());
    file_details.setText(mContext.getString(test.file!=null&&!TextUtils.isEmpty(test.file.id)?R.string.key_anlatma_videosu:R.string.file_details));


    // Example: qcount 20 and formula 3 give the plural text for 20, then ", " and formulano filled
    // with 3. With formula 0 only the count appears.
    txtSoru.setText(mContext.getResources().getQuantityString(R.plurals.sorusayisi,test.qcount,test.qcount)+( test.formula>0?", "+String.format(mContext.getString(R.string.formulano),""+test.formula):""));


      GlideProvider.getRequestManager(mContext).load("https://drive.google.com/thumbnail?id=" + test.file.id).into(imgThumb);

    imgThumb.setOnClickListener(new ThrottledClickListener(view ->{
      if (!android.text.TextUtils.isEmpty(test.file.id)){
        String url = "https://drive.google.com/open?id=" + test.file.id;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Intent chooser = Intent.createChooser(intent, mContext.getString(R.string.viewfile));
        // The chooser starts only when some activity can handle the view intent, so no
        // ActivityNotFoundException is thrown.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
          mContext.startActivity(chooser);
        }
      }
    }));

    btnSave.setOnClickListener(new ThrottledClickListener(view -> {
      if (test.result!=null) {
        FirebaseCrashlytics.getInstance().log("sonuclarresult: "+test.result.examName);
        // Reading get(0) requires the result to hold at least one answer.
        FirebaseCrashlytics.getInstance().log("sonuclarresult.answers.get(0).result: "+test.result.answers.get(0).result);

        FirebaseCrashlytics.getInstance().log("sonuclar(result!=null&&!result.notChecked(): "+(test.result!=null&&!test.result.notChecked()));
        FirebaseCrashlytics.getInstance().log("sonuclarresult.getPointString(): "+test.result.getPointString());
        if (test.result.notChecked()) {
          // Slots are filled by answer number, so answer no 1 lands at index 0. Numbers at or
          // below 0 are skipped, other numbers must not exceed the answer count, and unfilled
          // slots stay null.
          String[] marked=new String[test.result.answers.size()];
          for (TestAnswer answer : test.result.answers) {
            if (answer.no>0) {

                marked[answer.no-1]=answer.marked;

            }

          }

          AnswerKeyFragment answerKeyFragment = new AnswerKeyFragment(test,student,marked,test.result);
          // mContext must be an AppCompatActivity. The fragment is added over frag_container with
          // a back stack entry named after the test key, so Back removes it.
          FragmentTransaction ft = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
          ft.add(R.id.frag_container, answerKeyFragment);
          ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
          ft.addToBackStack("AnswerKeyFragment" + test.key);
          ft.commit();
        } else {
          Toast.makeText(mContext,R.string.checked,Toast.LENGTH_SHORT).show();
        }
      }else{
        String[] marked=new String[test.qcount];
        SharedPreferences myPrefs = mContext.getSharedPreferences("myPrefs", mContext.MODE_PRIVATE);

        // A draft is stored under the test key followed by the student key and split on commas, so
        // "A,0,C" gives three entries. With no draft, all qcount entries start as "0".
        String draft = myPrefs.getString(test.key+student.key, "");
        if (!TextUtils.isEmpty(draft)) {
          marked  = draft.split(",");
        }else{
          Arrays.fill(marked, "0");
        }
        AnswerKeyFragment answerKeyFragment = new AnswerKeyFragment(test,student,marked,null);
        FragmentTransaction ft = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frag_container, answerKeyFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("AnswerKeyFragment" + test.key);
        ft.commit();
      }
    }));
    // The row tap passes the test together with its result, which may be null.
    itemView.setOnClickListener(new ThrottledClickListener(view -> clickListener.onItemClicked(test,test.result)));


  }

  @Override
  public void onClick(View view) {

  }

  public interface PostClickListener {

    void onItemClicked(Test test, TestResult result);
  }
}
