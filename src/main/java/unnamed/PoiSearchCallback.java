/*
 * Handles one search result for one adapter row. From the first POI it fills the tv_start and
 * tv_end texts and sets the collect icon from FavoriteDialog.isFavorite for that POI's uid. It
 * also wires the icon so a click reports the line to the adapter's collectListener. Holder, item
 * and adapter are fixed when BusLineAdapter.convert creates the callback. Any exception is
 * printed, and the row keeps what it showed before.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvarix.bus.handheld.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class PoiSearchCallback implements BusQueryHelper.BusQueryCallback {
    public final BaseViewHolder holder;
    public final String item;
    public final BusLineAdapter adapter;

    public PoiSearchCallback(BaseViewHolder holder, String item, BusLineAdapter adapter) {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onResult(@Nullable PoiResult poiResult) {
        try {
            // Nothing changes unless all of these hold: a non-null result, NO_ERROR, at least one
            // POI and a non-empty first name.
            if (poiResult != null) {
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (poiResult.getAllPoi().size() > 0) {
                        if (!TextUtils.isEmpty(poiResult.getAllPoi().get(0).name)) {
                            String name = poiResult.getAllPoi().get(0).name;
                            // Splits at every '-', and only exactly two parts update the texts:
                            // "A-B-C" gives three parts, which leaves them unchanged, but the icon
                            // below is still set.
                            List<String> split = StringsKt.split(name, new String[]{"-"}, false, 0);
                            if (split.size() == 2) {
                                // Drops item.length() + 1 leading characters: item "12" and part
                                // "12 North" give "North". A shorter part gives an empty text.
                                this.holder.setText(R.id.tv_start, StringsKt.drop(split.get(0), this.item.length() + 1));
                                // Drops the last character: "South)" becomes "South". An empty
                                // part stays empty.
                                this.holder.setText(R.id.tv_end, StringsKt.dropLast(split.get(1), 1));
                            }
                            AppCompatImageView appCompatImageView = (AppCompatImageView) this.holder.getView(R.id.im_un_collect);
                            // Boxed so the click listener below can read it; its value is set
                            // once, from the state at this result.
                            final Ref.BooleanRef isCollect = new Ref.BooleanRef();
                            String uid = poiResult.getAllPoi().get(0).uid;
                            // A null uid throws here and lands in the catch, so the icon and its
                            // click listener stay as they were.
                            Intrinsics.checkNotNullExpressionValue(uid, "poiResult.allPoi[0].uid");
                            isCollect.element = FavoriteDialog.INSTANCE.isFavorite(uid);
                            Log.e("1111", "isCollect = " + isCollect.element);
                            if (isCollect.element) {
                                appCompatImageView.setImageResource(R.mipmap.list_collect);
                            } else {
                                appCompatImageView.setImageResource(R.mipmap.list_uncollect);
                            }
                            appCompatImageView.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    PoiSearchCallback.onCollectClick(isCollect, adapter, item, holder, view);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports action code 1 when the line was a favourite at the time of the result and 2
     * otherwise, plus the holder's current adapter position, which is RecyclerView.NO_POSITION
     * (-1) if the holder is no longer bound.
     */
    public static final void onCollectClick(Ref.BooleanRef isCollect, BusLineAdapter adapter, String item, BaseViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(isCollect, "$isCollect");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        if (isCollect.element) {
            Function3<String, Integer, Integer, Unit> listener = adapter.getCollectListener();
            if (listener != null) {
                listener.invoke(item, 1, Integer.valueOf(holder.getAdapterPosition()));
            }
        } else {
            Function3<String, Integer, Integer, Unit> listener = adapter.getCollectListener();
            if (listener != null) {
                listener.invoke(item, 2, Integer.valueOf(holder.getAdapterPosition()));
            }
        }
    }
}
