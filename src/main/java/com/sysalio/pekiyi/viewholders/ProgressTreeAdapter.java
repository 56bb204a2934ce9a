/*
 * Shows a curriculum tree (units, topics, items, classes and questions) as a flat RecyclerView
 * list. Each row shows the node name, a whole-number percentage, two bars weighted by correct and
 * missed share, and an indent by level. Yenile rebuilds the visible list from a source list and a
 * chosen node. Yenile2 toggles the rows under a unit or topic in place: it removes them if some
 * already show, otherwise it inserts them right after the chosen row, sorted by Sirala's mode.
 * Every method works on the shared items list and follows each change with the matching notify
 * call. TreeViewHolder reports taps and long presses by position to an ItemClickListener, and
 * WeightAnimation grows a bar's layout weight over time.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThrottledClickListener;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.CurriculumNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ProgressTreeAdapter extends BaseAdapter {
    private static final int TYPE_INACTIVE = 0;
    private static final String TAG = "n";
    /**
     * The live row list; the constructor keeps the caller's list itself, so changes made here are
     * seen through the caller's reference too.
     */
    private List<CurriculumNode> items;
    Context context;
    /**
     * Sort mode read by Sirala: "basari" orders by correct percentage, and any other value,
     * including the default "unite", orders by unit number.
     */
    private String sirala;
    private TreeViewHolder.ItemClickListener clickListener;

    /**
     * Removes itemCount rows from positionStart by removing the same index again and again, since
     * each removal shifts the later rows down by one; e.g. start 3 and count 3 removes the rows
     * first at 3, 4 and 5, then sends one range notification.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Unboxes the positions into an int array in list order; an empty list gives an empty array.
     */
    public int[] SilinecekIdler(List<Integer> positions) {
        int[] array = new int[positions.size()];
        int index = 0;
        for (Integer i : positions) {
            array[index++] = i;
        }
        return array;
    }

    public ProgressTreeAdapter(Context context, TreeViewHolder.ItemClickListener clickListener, List<CurriculumNode> items) {
        this.clickListener = clickListener;
        this.context = context;
        this.items = items;
        sirala = "unite";
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position; onCreateViewHolder ignores the type and inflates the same layout each
        // time.
        return position;
    }


    public void Sirala(List<CurriculumNode> toplist) {

        // Sorts toplist in place; with "basari" the right-before-left compare puts a higher
        // correct percentage first, e.g. 0.9 before 0.4, otherwise a lower unitno comes first.
        Collections.sort(toplist, new Comparator<CurriculumNode>() {
            public int compare(CurriculumNode left, CurriculumNode right) {
                if (sirala.equals("basari"))
                {
                    return Float.compare(right.getCorrectPercentage(), left.getCorrectPercentage());
                }
                else if (sirala.equals("unite"))
                {
                    return Integer.compare(left.unitno, right.unitno);
                }
                else
                    return Integer.compare(left.unitno, right.unitno);
            }
        });
        // Refreshes every row whichever list was sorted, since toplist need not be items.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items from sourceitems. Units are always kept. With a null curno, only units
     * remain. A topic is kept when its unitKey equals curno.key or curno.unitKey. An item is
     * kept only when curno is a topic and the item's topicKey equals curno.key.
     */
    public void Yenile(List<CurriculumNode> sourceitems, CurriculumNode curno) {
        // Clearing in place keeps the same list instance the adapter was built with.
        this.items.clear();
        for (CurriculumNode name : sourceitems) {

            if (name.isUnit())
                this.items.add(name);
            else {
                if (curno==null) continue;
                if (name.isTopic()) {
                    if (Objects.equals(name.unitKey, curno.key) || Objects.equals(name.unitKey, curno.unitKey)) {
                        this.items.add(name);
                        // The continue stops a kept topic from also being tested by the item rule
                        // below.
                        continue;
                    }
                }
                if (curno.isTopic()) {
                    if (name.isItem()) {
                        if (Objects.equals(name.topicKey, curno.key))
                            this.items.add(name);
                    }
                }
            }

        }
        this.notifyDataSetChanged();
    }

    /**
     * Toggles the rows under curno, a unit or topic, taking its descendants listed after curno in
     * sourceitems. If any already show they are removed, otherwise the missing ones are gathered,
     * sorted and inserted right after curno. curno must be non-null, and each non-unit node
     * scanned needs a non-null unitKey, plus a non-null topicKey for non-unit, non-topic nodes
     * when curno is a topic, since equals is called on them.
     */
    public void Yenile2(List<CurriculumNode> sourceitems, CurriculumNode curno) {

        //öncekini siliyoruz..
        clearSelection();
        //Seçili alanı bulutan satırı çek. (unite, konu ya da bir şube için o anki mevkisini al. Silme işlemlerinde onu kullanacağız.)
        int curnoindex = this.items.indexOf(curno);
        List<CurriculumNode> newitems=new ArrayList<>();

        if (curno.isUnit()) {

            // pastCurno limits matches to nodes listed after curno in sourceitems, so children
            // placed before it are ignored.
            boolean pastCurno = false;
            for (int i=0;i<sourceitems.size();i++){
                CurriculumNode node = sourceitems.get(i);
                if (node.key.equals(curno.key)) {
                    pastCurno = true;
                    continue;
                }
                if (node.isUnit()) continue;
                else {

                    if (node.unitKey.equals(curno.key) && pastCurno) {

                        // A child already on screen means the unit is open, so this branch
                        // collapses it.
                        int mevcut = contains(node);
                        if (mevcut >= 0) {
                            if (node.unitKey.equals(curno.key)) {
                                this.items.remove(mevcut);
                                //remove the view from adapter
                                this.notifyItemRemoved(mevcut);
                            }
                            //Bu ünitenin altındaki sınıf ve soru satırlarını da sil.

                            for (int x = curnoindex; x < this.items.size(); x++) {
                                // Scans from curno's index to the end; x-- keeps the index on the
                                // row that slid into the removed slot, and the whole scan repeats
                                // for each shown child found.
                                if (this.items.get(x).isClass() || this.items.get(x).isQuestion()) {
                                    if (this.items.get(x).unitKey.equals(curno.key)) {
                                        removeItem(x);
                                        x--;
                                    }
                                }
                            }
                        }
                        else { //sadece item olmayanları ekle
                            if (!node.isItem())
                                newitems.add(node);
                        }
                    }
                }
            }
        }
        if (curno.isTopic()) {

            boolean pastCurno = false;
            for (int i=0;i<sourceitems.size();i++){
                CurriculumNode node = sourceitems.get(i);
                if (node.key.equals(curno.key)) {
                    pastCurno = true;
                    continue;
                }
                // Only rows below topic level count as children of a topic.
                if (node.isUnit()  ||node.isTopic()) continue;
                else {

                    if (node.topicKey.equals(curno.key) && pastCurno) {

                        int mevcut = contains(node);
                        if (mevcut >= 0) {
                            if (node.topicKey.equals(curno.key)) {
                                this.items.remove(mevcut);
                                //remove the view from adapter
                                this.notifyItemRemoved(mevcut);
                            }
                            //Bu konunun altındaki sınıf ve soru satırlarını da sil.

                            for (int x = curnoindex; x < this.items.size(); x++) {
                                if (this.items.get(x).isClass() || this.items.get(x).isQuestion()) {
                                    if (this.items.get(x).topicKey.equals(curno.key)) {
                                        removeItem(x);
                                        x--;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Unlike the unit case, item rows are added here too.
                            newitems.add(node);
                        }
                    }
                }
            }
        }
        // Orders the new rows by the current sort mode and, through Sirala, refreshes all rows;
        // when collapsing, newitems is empty and nothing is inserted.
        Sirala(newitems);
        //en sonunda da bu yeni listeyi tabloya ekliyoruz.
        try{
            // Inserting at curnoindex+1 puts the children directly below curno; an out-of-range
            // index throws, and the exception is caught and printed, so no insert notification is
            // sent.
            this.items.addAll(curnoindex+1, newitems);
            this.notifyItemRangeInserted(curnoindex+1, newitems.size());
        }
        catch (java.lang.IndexOutOfBoundsException ex){ex.printStackTrace();}

        if (curno.isItem())
            SubeGoster(curno);

        if (curno.isClass())
            SoruGoster(curno);

    }
    public void SubeGoster(CurriculumNode curno){}
    public void SoruGoster(CurriculumNode curno){}

    /**
     * Matches rows by key rather than by equals and returns the first matching index, or -1 when
     * none matches; gelen.key must be non-null.
     */
    public int contains(CurriculumNode gelen) {
        for (CurriculumNode curItem : this.items) {
            if (gelen.key.equals(curItem.key))
                return this.items.indexOf(curItem);
        }
        return -1;
    }

    // maps value within [min, max] to a hue between red (0) and green (120)
    public int getColor(float value, float max, float min) {
        // Reduces to (value - min) * 120 / (max - min); with min 0.2 and max 1, value 1 gives hue
        // 120, 0.6 gives 60 (yellow) and 0.2 gives 0.
        float hue = 120 - ((max - min) - (value - min)) * 120 / (max - min);
        // Full saturation and brightness, so only the hue varies.
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    @Override
    public ProgressTreeAdapter.TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_row without attaching it; the RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new ProgressTreeAdapter.TreeViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to TreeViewHolder, the only holder type onCreateViewHolder creates.
        onBindViewHolder((ProgressTreeAdapter.TreeViewHolder) holder, position);
    }

    public void onBindViewHolder(ProgressTreeAdapter.TreeViewHolder holder, int position) {


        CurriculumNode currentitem = items.get(position);

        String key = currentitem.key;
        String name = currentitem.name;

        // Keeps the row's key on the holder.
        holder.mBoundString = key + "";

        holder.txtkonu.setText(name);
        // Starts at one line; widened further down for items and questions.
        holder.txtkonu.setMaxLines(1);


        // New params with weight 0 on each bind, so weights set on a reused holder's bars do not
        // carry over.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.dogrulayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.yanlislayout.setLayoutParams(layoutParams2);

        //animation

        if (!holder.mExpanded) {

            // Runs only while mExpanded is false, and mExpanded is set back to true right after,
            // so a later bind skips it until the flag is cleared again; the missed bar animates
            // from the missed to the correct share and the correct bar the other way, each over
            // 1000 ms.
            Animation anim = new ProgressTreeAdapter.WeightAnimation(holder.yanlislayout, currentitem.getMissedPercentage(), currentitem.getCorrectPercentage());
            anim.setDuration(1000);
            holder.yanlislayout.startAnimation(anim);

            Animation anim2 = new ProgressTreeAdapter.WeightAnimation(holder.dogrulayout, currentitem.getCorrectPercentage(), currentitem.getMissedPercentage());
            anim2.setDuration(1000);
            holder.dogrulayout.startAnimation(anim2);
        }

        holder.mExpanded = true;

        // A negative or zero answerCount shows blank text and no colour, and gives the whole width
        // to dogrulayout with weights 1 and 0.
        if (currentitem.answerCount < 0) {
            holder.txtdogru.setText("\t\t");
            holder.dlayout.setBackgroundColor(Color.TRANSPARENT);
            layoutParams.weight = 1;
            holder.dogrulayout.setLayoutParams(layoutParams);
            layoutParams2.weight = 0;
            holder.yanlislayout.setLayoutParams(layoutParams2);
        } else if (currentitem.answerCount == 0) {
            holder.txtdogru.setText("\t\t");
            holder.dlayout.setBackgroundColor(Color.TRANSPARENT);
            layoutParams.weight = 1;
            holder.dogrulayout.setLayoutParams(layoutParams);
            layoutParams2.weight = 0;
            holder.yanlislayout.setLayoutParams(layoutParams2);
        } else {
            // Truncates to a whole percent, e.g. 0.756 shows "% 75".
            int basari = (int) (currentitem.getCorrectPercentage() * 100);
            holder.txtdogru.setText("% " + basari);

            if (currentitem.getCorrectPercentage() > 0) {
                // dogrulayout takes the missed share and yanlislayout the correct share; e.g. 0.7
                // correct gives weights 0.3 and 0.7. dlayout is coloured by getColor over 0.2 to
                // 1, so 0.2 maps to red and 1 to green.
                layoutParams.weight = currentitem.getMissedPercentage();
                holder.dogrulayout.setLayoutParams(layoutParams);
                layoutParams2.weight = currentitem.getCorrectPercentage();
                holder.yanlislayout.setLayoutParams(layoutParams2);
                holder.dlayout.setBackgroundColor(getColor(currentitem.getCorrectPercentage(), 1, 0.2f));
            } else {
                // With no correct answers the weights are 0 and the missed share, and dlayout
                // turns black.
                layoutParams.weight = currentitem.getCorrectPercentage();
                holder.dogrulayout.setLayoutParams(layoutParams);
                layoutParams2.weight = currentitem.getMissedPercentage();
                holder.yanlislayout.setLayoutParams(layoutParams2);
                holder.dlayout.setBackgroundColor(Color.BLACK);
            }

        }


        holder.txtdogruyapanlar.setText(currentitem.getCorrects());
        holder.txtyanlisyapanlar.setText(currentitem.getMisseds());

        // The button row shows only on selected rows.
        boolean isSelected = isSelected(position);
        holder.btnlayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // Items and questions may wrap to any number of lines; every other level stays on one
        // line.
        holder.txtkonu.setMaxLines((currentitem.isItem()||currentitem.isQuestion())?Integer.MAX_VALUE:1);



        // Left padding grows by 60 px per level, from 10 for units to 250 for questions; a node
        // matching no level keeps the holder's previous padding.
        if (currentitem.isUnit())
            holder.mView.setPadding(10, 0, 0, 0);

        if (currentitem.isTopic())
            holder.mView.setPadding(70, 0, 0, 0);

        if (currentitem.isItem())
            holder.mView.setPadding(130, 0, 0, 0);

        if (currentitem.isClass())
            holder.mView.setPadding(190, 0, 0, 0);

        if (currentitem.isQuestion())
            holder.mView.setPadding(250, 0, 0, 0);

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public String getSirala() {
        return sirala;
    }

    public void setSirala(String sirala) {
        this.sirala = sirala;
    }

    /**
     * Holds the views of one item_row and reports taps and long presses by adapter position to an
     * ItemClickListener.
     */
    public static class TreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private static final String TAG = "n$d";

        public final View mView;

        public final TextView txtkonu;
        public final TextView txtdogru;
        public final LinearLayout btnlayout;
        public String mBoundString;

        /**
         * Field initialisers run after super(view), so itemView is already set here; this finds
         * the same view as btnlayout.
         */
        View selectedOverlay = itemView.findViewById(R.id.btnlayout);

        private TreeViewHolder.ItemClickListener listener;


        /**
         * Gate for the bar animation in onBindViewHolder; while it is true the animation is
         * skipped.
         */
        public boolean mExpanded = true;
        public final TextView txtdogruyapanlar;
        public final TextView txtyanlisyapanlar;
        public final LinearLayout dogrulayout;
        public final LinearLayout yanlislayout;
        public final LinearLayout dlayout;
        public final LinearLayout ylayout;


        public TreeViewHolder(View view, TreeViewHolder.ItemClickListener listener) {
            super(view);
            mView = view;

            txtkonu = view.findViewById(R.id.txtkonu);
            txtdogru = view.findViewById(R.id.text);

            txtdogruyapanlar = view.findViewById(R.id.yapanlardogru);
            txtyanlisyapanlar = view.findViewById(R.id.yapanlaryanlis);

            dogrulayout = view.findViewById(R.id.dogrulayout);
            yanlislayout = view.findViewById(R.id.yanlislayout);
            btnlayout = view.findViewById(R.id.btnlayout);
            dlayout = view.findViewById(R.id.dlayout);
            ylayout = view.findViewById(R.id.ylayout);

            this.listener = listener;
            // Taps pass through a ThrottledClickListener wrapping this holder, while long presses
            // arrive here directly.
            view.setOnClickListener(new ThrottledClickListener(this));
            view.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing.
            if (listener != null)
                listener.onItemClicked(getPosition());
        }


        @Override
        public boolean onLongClick(View v) {
            // Passes on the listener's answer about whether the long press was consumed; without a
            // listener it reports false.
            if (null != this.listener)
                return listener.onItemLongClicked(getPosition());
            return false;
        }


        public static interface ItemClickListener {
            public void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }
    }

    /**
     * Removes one row and notifies only that position.
     */
    public void removeItem(int pos) {
        this.items.remove(pos);
        this.notifyItemRemoved(pos);
    }

    /**
     * Removes the given positions and empties the list passed in. Sorting highest first keeps
     * lower positions valid while higher rows go, and runs of consecutive positions are removed as
     * one range; e.g. [5, 3, 1, 4] sorts to [5, 4, 3, 1], removes rows 3 to 5 with removeRange(3,
     * 3), then row 1.
     */
    public void removeItems(List<Integer> positions) {
        // sort the positions from the highest item to the lowest item
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer pozisyon1, Integer pozisyon2) {

                return pozisyon2 - pozisyon1;
            }
        });

        // from the highest position to lowest
        // call the remove method of adapter
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {

                int count = 1;
                // Extends the run while each next position is exactly one less than the one
                // before.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last position in a run is its lowest, so it is the start of the range.
                    removeRange(positions.get(count - 1), count);
                }


                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    /**
     * Moves a LinearLayout child's layout weight linearly from a start weight to an end weight.
     */
    private class WeightAnimation extends Animation {
        private final float mStartWeight;
        private final float mDeltaWeight;
        private final LinearLayout mContent;


        public WeightAnimation(LinearLayout content, float startWeight, float endWeight) {
            mStartWeight = startWeight;
            // Stores the change so each frame adds its share; e.g. start 0.3 and end 0.7 gives 0.5
            // at half time.
            mDeltaWeight = endWeight - startWeight;
            mContent = content;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The cast needs mContent to sit in a LinearLayout; setting the params again asks for
            // a new layout.
            LinearLayout.LayoutParams lp
                    = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            lp.weight = mStartWeight + (mDeltaWeight * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework the view's bounds change on every frame.
            return true;
        }

    }

}
