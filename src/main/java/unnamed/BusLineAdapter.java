/*
 * Binds each bus line name to a home_bus_line_item row. convert sets the name, wires the row click
 * and starts a BusQueryHelper query whose PoiSearchCallback fills the rest of the row from the
 * search result. Two optional listeners carry events out. itemClickListener gets the clicked name.
 * collectListener is called by PoiSearchCallback with the name, an action code and the row
 * position. refreshItem lets callers redraw one row after its state changes.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvarix.bus.handheld.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusLineAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Nullable
    public Function1<? super String, Unit> itemClickListener;
    @Nullable
    public Function3<? super String, ? super Integer, ? super Integer, Unit> collectListener;

    public final void setItemClickListener(@Nullable Function1<? super String, Unit> listener) {
        this.itemClickListener = listener;
    }

    public final void setCollectListener(@Nullable Function3<? super String, ? super Integer, ? super Integer, Unit> listener) {
        this.collectListener = listener;
    }

    @Nullable
    public final Function1<String, Unit> getItemClickListener() {
        return (Function1<String, Unit>) this.itemClickListener;
    }

    @Nullable
    public final Function3<String, Integer, Integer, Unit> getCollectListener() {
        return (Function3<String, Integer, Integer, Unit>) this.collectListener;
    }

    public BusLineAdapter() {
        super(R.layout.home_bus_line_item, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull final String item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // The callback captures this holder, item and adapter, so its results go into this row's
        // views; every bind, including a rebind, starts a new query.
        BusQueryHelper.INSTANCE.query(item, new PoiSearchCallback(holder, item, this));
        holder.setText(R.id.tv_name, item);
        holder.itemView.setOnClickListener(view -> onItemClick(this, item, view));
    }

    /**
     * notifyItemChanged makes RecyclerView rebind the row through convert, which repeats the query
     * and so re-reads the favourite state.
     */
    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Row click handler: passes the item to itemClickListener and does nothing when no listener is
     * set.
     */
    public static final void onItemClick(BusLineAdapter adapter, String item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function1<? super String, Unit> listener = adapter.itemClickListener;
        if (listener != null) {
            listener.invoke(item);
        }
    }

}
