/*
 * Shows goods groups as a flat RecyclerView list that acts as a tree: each row is indented by its
 * level, tapping a parent inserts its children right after it or removes every shown descendant,
 * and tapping a leaf hands the group id to the hosting store activity. The adapter edits the list
 * passed to its constructor in place and reports each change with notifyItemRange calls, keeping
 * the list and the rows in step.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsGruops;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.util.UIUtils;

import java.util.List;

public class GoodsGroupAdapter extends RecyclerView.Adapter<GoodsGroupAdapter.GoodsGroupHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    protected List<GoodsGruops> sourceDatas;

    /**
     * Pixel size of 10dp, computed once and used as the unit for row padding.
     */
    private final int dp10;

    public GoodsGroupAdapter(Context context, List<GoodsGruops> sourceDatas) {
        this.context = context;
        this.sourceDatas = sourceDatas;
        layoutInflater = LayoutInflater.from(context);
        dp10 = UIUtils.dip2px(context, 10);
    }

    @Override
    public GoodsGroupHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_tree_item_goods_group, viewGroup, false);
        return new GoodsGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsGroupHolder viewHolder, final int position) {
        final GoodsGruops bean = sourceDatas.get(position);
        viewHolder.tvName.setText(bean.getName());
        // The listener reads the group back from the tag and finds its current index with indexOf,
        // because rows shift after expands and collapses and the bound position can be stale.
        viewHolder.list_item.setTag(bean);
        // Left padding is dp10 × (1 + 2 × level): with dp10 at 30 px, level 1 gets 90 px and level
        // 2 gets 150 px; the other sides get dp10.
        viewHolder.list_item.setPadding(dp10 + bean.getLevels() * dp10 * 2, dp10, dp10, dp10);
        viewHolder.list_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsGruops clickBean = (GoodsGruops) v.getTag();
                if (clickBean.isLeast(clickBean)) {//用户点击的是最低（孙）级，点击后事件
                    // A leaf filters the goods of the store page hosting the adapter; elsewhere
                    // (ActGoodsGroup) it only shows the group name.
                    if (context instanceof ActStoreDetails) {
                        ((ActStoreDetails) context).toggleMenu(clickBean.getId());
                    } else if (context instanceof ActStoreDetailsNew) {
                        ActStoreDetailsNew act = (ActStoreDetailsNew) context;
                        act.showGoods(clickBean.getId());
                    }
                    // The group name is toasted on every leaf tap, whichever activity hosts the
                    // list.
                    Toast.makeText(context, clickBean.getName(), Toast.LENGTH_SHORT).show();
                } else {
                    int location = sourceDatas.indexOf(clickBean);//获取这个根节点的下标
                    // A non-leaf group with no children does nothing; the shown flag only flips
                    // when rows were actually added or removed.
                    if (clickBean.getChildren().size() > 0) {
                        if (clickBean.isShowChildren()) { // 节点已经是展开状态，就把它的子节点移除掉
                            List<GoodsGruops> childList = clickBean.getAllShowedChildren(true);// 这个不能放在removeAll的后面计算
                            sourceDatas.removeAll(childList);// 全部移除
                            // The removed block starts right below the parent and is as long as
                            // the descendant list taken before removeAll.
                            notifyItemRangeRemoved(location + 1, childList.size());
                        } else {
                            clickBean.setChildrenLevel();// 要展开 就先把层级进行排列一下，主要是当展开时，给当前的层级+1
                            sourceDatas.addAll(location + 1, clickBean.getChildren());// 展开 这个顺序很重要，先添加先是1级菜单下面的再是该节点第一个的子节点
                            // Only the direct children are inserted, and only they are counted in
                            // the notify call.
                            notifyItemRangeInserted(location + 1, clickBean.getChildren().size());
                        }
                        clickBean.setShowChildren(!clickBean.isShowChildren());// 当点击了之后，把这个属性值设置成相反的状态
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sourceDatas.size();
    }


    // ViewHolder，参考ListView的ViewHolder
    class GoodsGroupHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout list_item;

        /**
         * Views are looked up once per created holder; onBindViewHolder only fills them.
         */
        public GoodsGroupHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            list_item = (LinearLayout) itemView.findViewById(R.id.list_item);
        }
    }
}
