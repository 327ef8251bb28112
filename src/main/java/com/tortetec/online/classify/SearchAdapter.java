/*
 * Shows a flat list of Search entries as a grid of four names per row. getCount reports rows
 * rather than entries (size / 4, rounded up), and refreshView maps row position p to entries 4p to
 * 4p+3. On the last, partly filled row it hides the cells past the end of the list. findView,
 * getConvertView and getHolder override hooks of ViewHolderListAdapter to supply the row layout,
 * its four-cell holder and the lookup of those cells. A tap on any cell shows a toast with that
 * cell's entry name.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Search;
import com.tortetec.util.UIUtil;

public class SearchAdapter extends ViewHolderListAdapter<Search, SearchHolder> {
    /**
     * Kept so that transfer can start an activity from it.
     */
    private Context context;

    public SearchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, SearchHolder holder, final Search item) {
        // Binds the row's four cells. The item argument is not used, since one row shows four
        // entries rather than one.
        holder.txtOne = (TextView) convertView.findViewById(R.id.txt_one);
        holder.txtTwo = (TextView) convertView.findViewById(R.id.txt_two);
        holder.txtThree = (TextView) convertView.findViewById(R.id.txt_three);
        holder.txtFour = (TextView) convertView.findViewById(R.id.txt_four);
    }

    @Override
    protected View getConvertView(Search item, LayoutInflater mInflater, int position) {
        // The search_list_item layout holds the four cells (txt_one to txt_four) that findView
        // looks up.
        return mInflater.inflate(R.layout.search_list_item, null);
    }

    @Override
    protected SearchHolder getHolder() {
        return new SearchHolder();
    }

    /**
     * Fills row position p from entries 4p to 4p+3 of the whole list. For example, row 2 shows
     * entries 8, 9, 10 and 11. Every full row sets all four cells VISIBLE again, because a
     * recycled row may have had cells hidden by an earlier last-row bind.
     */
    @Override
    protected void refreshView(final int position, Search item, View convertView, SearchHolder holder) {
        //刷新数据，每行显示4个
        int remainder = this.getListData().size() % 4;
        // remainder is the number of entries left over after the full rows. Zero means every row is
        // full, so all four cells are shown.
        if (remainder == 0) {
            holder.txtOne.setVisibility(View.VISIBLE);
            holder.txtTwo.setVisibility(View.VISIBLE);
            holder.txtThree.setVisibility(View.VISIBLE);
            holder.txtFour.setVisibility(View.VISIBLE);
            Search item1 = this.getListData().get(position * 4);
            Search item2 = this.getListData().get(position * 4 + 1);
            Search item3 = this.getListData().get(position * 4 + 2);
            Search item4 = this.getListData().get(position * 4 + 3);

            holder.txtOne.setText(item1.name);
            holder.txtTwo.setText(item2.name);
            holder.txtThree.setText(item3.name);
            holder.txtFour.setText(item4.name);
        } else {
            //最后一行不满4个
            if (position == this.getCount() - 1) {
                // Only the last row can be short, and remainder is the number of entries it holds.
                // With 10 entries, getCount is 3 and row 2 has remainder 2, so it shows entries 8
                // and 9 and makes cells three and four INVISIBLE. INVISIBLE keeps their space, so
                // the grid columns stay aligned. Hidden cells keep any old text; only their
                // visibility changes.
                switch (remainder) {
                    case 1:
                        holder.txtOne.setVisibility(View.VISIBLE);
                        holder.txtTwo.setVisibility(View.INVISIBLE);
                        holder.txtThree.setVisibility(View.INVISIBLE);
                        holder.txtFour.setVisibility(View.INVISIBLE);

                        Search item1 = this.getListData().get(position * 4);
                        holder.txtOne.setText(item1.name);
                        break;
                    case 2:
                        holder.txtOne.setVisibility(View.VISIBLE);
                        holder.txtTwo.setVisibility(View.VISIBLE);
                        holder.txtThree.setVisibility(View.INVISIBLE);
                        holder.txtFour.setVisibility(View.INVISIBLE);

                        Search item2_1 = this.getListData().get(position * 4);
                        Search item2_2 = this.getListData().get(position * 4 + 1);

                        holder.txtOne.setText(item2_1.name);
                        holder.txtTwo.setText(item2_2.name);
                        break;
                    case 3:
                        holder.txtOne.setVisibility(View.VISIBLE);
                        holder.txtTwo.setVisibility(View.VISIBLE);
                        holder.txtThree.setVisibility(View.VISIBLE);
                        holder.txtFour.setVisibility(View.INVISIBLE);
                        Search item3_1 = this.getListData().get(position * 4);
                        Search item3_2 = this.getListData().get(position * 4 + 1);
                        Search item3_3 = this.getListData().get(position * 4 + 2);

                        holder.txtOne.setText(item3_1.name);
                        holder.txtTwo.setText(item3_2.name);
                        holder.txtThree.setText(item3_3.name);
                        break;
                }
            } else {
                // Rows before the last are always full, so all four indices exist.
                holder.txtOne.setVisibility(View.VISIBLE);
                holder.txtTwo.setVisibility(View.VISIBLE);
                holder.txtThree.setVisibility(View.VISIBLE);
                holder.txtFour.setVisibility(View.VISIBLE);
                Search item1 = this.getListData().get(position * 4);
                Search item2 = this.getListData().get(position * 4 + 1);
                Search item3 = this.getListData().get(position * 4 + 2);
                Search item4 = this.getListData().get(position * 4 + 3);
                holder.txtOne.setText(item1.name);
                holder.txtTwo.setText(item2.name);
                holder.txtThree.setText(item3.name);
                holder.txtFour.setText(item4.name);
            }
        }
        // The listeners capture the row position and read the list when tapped. Cell k of row p
        // shows the name at index 4p+k as it stands at tap time.
        holder.txtOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIUtil.doToast(SearchAdapter.this.getListData().get(position * 4).name);
            }
        });

        holder.txtTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIUtil.doToast(SearchAdapter.this.getListData().get(position * 4 + 1).name);
            }
        });

        holder.txtThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIUtil.doToast(SearchAdapter.this.getListData().get(position * 4 + 2).name);
            }
        });

        holder.txtFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                UIUtil.doToast(SearchAdapter.this.getListData().get(position * 4 + 3).name);
            }
        });
    }

    /**
     * Starts ActClassifyList from the stored context, with one string extra.
     */
    private void transfer() {
        Intent intent = new Intent(context, ActClassifyList.class);
        intent.putExtra("", "");
        context.startActivity(intent);
    }

    /**
     * The row count is entries divided by four, plus one for any leftover. For example, 8 entries
     * give 2 rows, 9 give 3, and an empty list gives 0.
     */
    @Override
    public int getCount() {
        int remainder = this.getListData().size() % 4;
        if (remainder == 0) {
            return this.getListData().size() / 4;
        } else {

            return this.getListData().size() / 4 + 1;
        }
    }

}
