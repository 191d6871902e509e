package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.mapapi.search.core.PoiInfo;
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

/**
 * Fills one bus-line row from the first POI of a search result.
 */
public final class PoiSearchCallback implements BusQueryHelper.BusQueryCallback {
    public final BaseViewHolder holder;
    public final String item;
    public final BusLineAdapter adapter;

    public PoiSearchCallback(BaseViewHolder baseViewHolder, String str, BusLineAdapter busLineAdapter) {
        this.holder = baseViewHolder;
        this.item = str;
        this.adapter = busLineAdapter;
    }

    @Override
    public void onResult(@Nullable PoiResult poiResult) {
        // Any exception is printed and swallowed, so whatever was set before it stays and the rest
        // of the row keeps its bound state.
        try {
            // The views change only for a non-null, error-free result whose first POI has a
            // non-empty name.
            if (poiResult != null) {
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (poiResult.getAllPoi().size() > 0) {
                        if (!TextUtils.isEmpty(((PoiInfo) poiResult.getAllPoi().get(0)).name)) {
                            String str = ((PoiInfo) poiResult.getAllPoi().get(0)).name;
                            Intrinsics.checkNotNullExpressionValue(str, "poiResult.allPoi[0].name");
                            // Start and end are filled only when the name splits into exactly two
                            // parts; otherwise those views keep their earlier text.
                            List<String> split = StringsKt.split(str, new String[]{"-"}, false, 0);
                            if (split.size() == 2) {
                                String str2 = split.get(0);
                                BaseViewHolder baseViewHolder = this.holder;
                                // Drops item.length() + 1 leading characters: item "12" and part
                                // "12 North" give "North". A shorter part gives an empty text.
                                String substring = StringsKt.drop(str2, this.item.length() + 1);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                baseViewHolder.setText(R.id.tv_start, substring);
                                String str3 = split.get(1);
                                BaseViewHolder baseViewHolder2 = this.holder;
                                // Drops the last character: "South)" becomes "South". An empty
                                // part stays empty.
                                String substring2 = StringsKt.dropLast(str3, 1);
                                Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                baseViewHolder2.setText(R.id.tv_end, substring2);
                            }
                            // The icon is set even when the name did not split into two parts.
                            AppCompatImageView appCompatImageView = (AppCompatImageView) this.holder.getView(R.id.im_un_collect);
                            // Holds the favourite state read here; the click handler reads it but
                            // nothing updates it.
                            final Ref.BooleanRef booleanRef = new Ref.BooleanRef();
                            FavoriteDialog favoriteDialog = FavoriteDialog.INSTANCE;
                            String str4 = ((PoiInfo) poiResult.getAllPoi().get(0)).uid;
                            Intrinsics.checkNotNullExpressionValue(str4, "poiResult.allPoi[0].uid");
                            // Favourite state is looked up by the first POI's uid, not by the line
                            // name.
                            boolean isFavorite = favoriteDialog.isFavorite(str4);
                            booleanRef.element = isFavorite;
                            Log.e("1111", Intrinsics.stringPlus("isCollect = ", Boolean.valueOf(isFavorite)));
                            if (booleanRef.element) {
                                appCompatImageView.setImageResource(R.mipmap.list_collect);
                            } else {
                                appCompatImageView.setImageResource(R.mipmap.list_uncollect);
                            }
                            final BusLineAdapter busLineAdapter = this.adapter;
                            final String str5 = this.item;
                            final BaseViewHolder baseViewHolder3 = this.holder;
                            appCompatImageView.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    PoiSearchCallback.onCollectClick(booleanRef, busLineAdapter, str5, baseViewHolder3, view);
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
     * Reports 1 if the row was a favourite when bound, otherwise 2, with the holder's current
     * adapter position, which is -1 once it is no longer bound.
     */
    public static final void onCollectClick(Ref.BooleanRef booleanRef, BusLineAdapter busLineAdapter, String str, BaseViewHolder baseViewHolder, View view) {
        Intrinsics.checkNotNullParameter(booleanRef, "$isCollect");
        Intrinsics.checkNotNullParameter(busLineAdapter, "this$0");
        Intrinsics.checkNotNullParameter(str, "$item");
        Intrinsics.checkNotNullParameter(baseViewHolder, "$holder");
        if (booleanRef.element) {
            Function3<String, Integer, Integer, Unit> listener = busLineAdapter.getCollectListener();
            if (listener != null) {
                listener.invoke(str, 1, Integer.valueOf(baseViewHolder.getAdapterPosition()));
            }
        } else {
            Function3<String, Integer, Integer, Unit> listener = busLineAdapter.getCollectListener();
            if (listener != null) {
                listener.invoke(str, 2, Integer.valueOf(baseViewHolder.getAdapterPosition()));
            }
        }
    }
}
