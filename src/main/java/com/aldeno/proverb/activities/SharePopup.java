/*
 * Shows a bottom sheet that lists the share targets below a header row. The dialog's content is a
 * RecyclerView, and a private adapter builds its rows from two parallel arrays of drawable and
 * string resources. The caller registers an ItemClickListener through the dialog. A tapped row
 * reports its layout position, which lines up with the VKONTAKTE..OTHERS constants.
 */
package com.aldeno.proverb.activities;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldeno.proverb.R;

public class SharePopup extends BottomSheetDialog {

    /**
     * Row positions passed to ItemClickListener. The header takes position 0, so the first network
     * row is 1.
     */
    public static final int VKONTAKTE = 1;
    public static final int FACEBOOK = 2;
    public static final int TWITTER = 3;
    public static final int OTHERS = 4;

    /**
     * Both arrays must keep the same length and order. Index i is drawn at row i + 1, so vk, fb,
     * tw and others land on positions 1 to 4 and match the constants above.
     */
    private Adapter _adapter = new Adapter(
            new int[]{R.drawable.vk, R.drawable.fb, R.drawable.tw, R.drawable.ic_send_black_36dp},
            new int[]{R.string.vk, R.string.fb, R.string.tw, R.string.others});

    public SharePopup(@NonNull Context context) {
        super(context);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(_adapter);

        setContentView(recyclerView);
    }

    /**
     * Call this before the sheet is shown. The adapter only attaches the click handler when it
     * creates a row, so a listener set after the rows exist is never wired to them.
     */
    public void setOnItemClickListener(final SharePopup.ItemClickListener clickListener) {
        _adapter.setOnItemClickListener(clickListener);
    }

    /**
     * Position 0 is a header and positions 1..n are items. Item data is read from the arrays at
     * position - 1.
     */
    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private int[] _imgsIds;
        private int[] _stringIds;
        /**
         * Read only in onCreateViewHolder. When it is null there, the created item rows get no
         * click handler.
         */
        private ItemClickListener _clickListener;

        public Adapter(int[] imgsIds, int[] stringIds) {
            _imgsIds = imgsIds;
            _stringIds = stringIds;
        }

        public void setOnItemClickListener(final ItemClickListener clickListener) {
            _clickListener = clickListener;
        }


        public static class HeaderHolder extends RecyclerView.ViewHolder {
            public HeaderHolder(final View itemView) {
                super(itemView);
            }
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public ItemHolder(final View itemView) {
                super(itemView);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            System.out.println("onCreateViewHolder " + viewType);

            RecyclerView.ViewHolder holder;

            // Header rows are inflated from their own layout and never get a click handler.
            if (viewType == TYPE_HEADER) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_popup_header, parent, false);
                holder = new HeaderHolder(view);

            } else {
                final View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.share_popup_item, parent, false);
                final ItemHolder itemHolder = new ItemHolder(view);
                if (_clickListener != null) {
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The layout position counts the header. Tapping the Facebook row
                            // reports 2, which equals FACEBOOK.
                            _clickListener.onItemClick(view, itemHolder.getLayoutPosition());
                        }
                    });
                }
                holder = itemHolder;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders are skipped because they show static content. For item rows the
            // header offset is removed, so position 3 reads index 2 and shows R.string.tw with
            // R.drawable.tw.
            if (holder instanceof ItemHolder) {
                ((TextView) holder.itemView.findViewById(R.id.soc_txt))
                        .setText(_stringIds[position - 1]);
                ((ImageView) holder.itemView.findViewById(R.id.soc_img))
                        .setImageResource(_imgsIds[position - 1]);
            }
        }

        /**
         * Возвращает общее колво элементов
         * @return int, count of element
         */
        @Override
        public int getItemCount() {
            // One row more than there are images, for the header: 4 entries give 5 rows.
            return _imgsIds.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            System.out.println("getItemViewType " + position);
            return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }

        private boolean isPositionHeader (final int position) {
            return position == 0;
        }
    }

    public interface ItemClickListener {
        public void onItemClick (View view, int position);
    }
}
