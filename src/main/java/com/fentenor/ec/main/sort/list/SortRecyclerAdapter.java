/*
 * Each menu row is drawn from its TEXT and TAG fields. A click moves TAG from the previously
 * selected row to the clicked one and refreshes both rows. It then swaps the right-hand content
 * fragment by the row's ID and posts a ChangeSortTitleEvent with the row text. mPrePosition is the
 * only selection state and starts at 0, so clicks on data row 0 do nothing until another row has
 * been chosen.
 */
package com.fentenor.ec.main.sort.list;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.recycler.MultipleViewHolder;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.content.SortContentFragment;
import com.fentenor.ec.main.sort.event.ChangeSortTitleEvent;

import java.util.List;

/**
 * 分类页左侧的一级分类菜单（条目类型 7，见 VerticalListDataConverter）。
 * 点中一行时把它标为选中（TAG），并在父页面的 sort_content_container 里换上该分类的 SortContentFragment。
 */
public class SortRecyclerAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    private static final int VERTICAL_MENU_LIST = 7;

    private final LatteFragment mParentFragment;
    //上一次选中的位置
    private int mPrePosition = 0;

    public SortRecyclerAdapter(List<MultipleItemEntity> data, LatteFragment parentFragment) {
        super(data);
        this.mParentFragment = parentFragment;
        addItemType(VERTICAL_MENU_LIST, R.layout.item_vertical_menu_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case VERTICAL_MENU_LIST:
                final String text = entity.getField(MultipleFields.TEXT);
                final Boolean tag = entity.getField(MultipleFields.TAG);
                // A missing TAG counts as not selected.
                final boolean isClicked = tag != null && tag;
                final AppCompatTextView name = holder.getView(R.id.tv_vertical_item_name);
                final View line = holder.getView(R.id.view_line);
                final View itemView = holder.itemView;
                // The listener is set again on every bind and reads the position at click time,
                // because a recycled holder may now show a different row.
                itemView.setOnClickListener(v -> {
                    // Adapter positions include header views, so the header count is subtracted to
                    // index getData(); with one header, adapter position 3 is data row 2, and a
                    // negative result means the holder has no valid position.
                    final int currentPosition = holder.getAdapterPosition() - getHeaderLayoutCount();
                    // Clicking the row that is already selected does nothing, so its content
                    // fragment is not rebuilt.
                    if (currentPosition < 0 || currentPosition == mPrePosition) {
                        return;
                    }
                    //还原上一个
                    getData().get(mPrePosition).setField(MultipleFields.TAG, false);
                    // notifyItemChanged takes adapter positions, hence the header count added
                    // back; clearing the old flag first leaves only one row with TAG true.
                    notifyItemChanged(mPrePosition + getHeaderLayoutCount());
                    //选中当前
                    entity.setField(MultipleFields.TAG, true);
                    notifyItemChanged(currentPosition + getHeaderLayoutCount());
                    // The position is saved only after both rows are updated, since the old value
                    // is needed above.
                    mPrePosition = currentPosition;
                    // Every menu row needs an ID, because unboxing a missing value into a long
                    // throws.
                    final long contentId = entity.getField(MultipleFields.ID);
                    showContent(contentId);
                    EventBusUtil.post(new ChangeSortTitleEvent(text));
                });
                if (isClicked) {
                    line.setVisibility(View.VISIBLE);
                    name.setTextColor(Color.parseColor("#FF4F4F"));
                    itemView.setBackgroundColor(Color.WHITE);
                } else {
                    // INVISIBLE rather than GONE, so the line keeps its space in the layout.
                    line.setVisibility(View.INVISIBLE);
                    name.setTextColor(Color.parseColor("#333333"));
                    itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
                name.setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * 右侧内容区换成 contentId 对应的分类内容
     */
    private void showContent(long contentId) {
        // Skipped when the parent is null or detached, as its child fragment manager cannot be
        // used then.
        if (mParentFragment == null || !mParentFragment.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets the swap go ahead even after the parent's state was saved,
        // though the change is then lost if that saved state is restored.
        mParentFragment.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.sort_content_container, SortContentFragment.newInstance(contentId))
                .commitAllowingStateLoss();
    }
}
