/*
 * Fetches the gift catalogue from HomeApi, keeps it in memory and in preferences, and answers
 * lookups by id or as a default. refreshGifts sends the request through RxSchedulers' transformer
 * and unwraps it with GiftDataMapper. Its callback then stores the list, the id map and the first
 * gift, writes the list as JSON under "key_gift_list" and preloads each image. getGiftList and
 * getGiftById fall back to that cached JSON when nothing is loaded yet, so a list saved earlier
 * can still be served. Every public method first offers the call to a static MethodTrampoline.
 */
package com.norvarel.main.gift;

import android.text.TextUtils;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.main.api.HomeApi;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.gift.GiftProvider;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;

@QkServiceDeclare(api = GiftProvider.class, singleton = true)
public class GiftServiceImpl implements GiftProvider {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Maps gift id to model in insertion order. It is filled by the refresh callback, or lazily by
     * getGiftById from giftModels.
     */
    private LinkedHashMap<Integer, GiftModel> giftMap = new LinkedHashMap<>();

    /**
     * Set only by the refresh callback, to the first element of a non-empty list. The cache path
     * never sets it.
     */
    private GiftModel firstGift = null;
    private List<GiftModel> giftModels;

    @Override
    public void refreshGifts() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2878, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        ApiClient.getInstance().getService(HomeApi.class)
                .getGiftList()
                .compose(RxSchedulers.observableTransformer())
                .flatMap(GiftDataMapper.INSTANCE)
                .subscribe(new BaseApiCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onNext(Object o) {
                        handleGiftList((GiftListModel) o);
                    }

                    public void handleGiftList(GiftListModel giftListModel) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 2885, this, new Object[]{giftListModel}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        // A missing or empty list returns early and leaves the previous list, map,
                        // default gift and cache unchanged.
                        if (giftListModel == null || giftListModel.giftModelList == null || giftListModel.giftModelList.size() == 0) {
                            return;
                        }

                        giftModels = giftListModel.giftModelList;
                        // Persisting the list lets getGiftList and getGiftById serve it once the
                        // in-memory state is gone.
                        PreferenceUtils.putString("key_gift_list", JSONUtils.toJson(giftModels));

                        int size = giftModels.size();

                        for (int i = 0; i < size; i++) {
                            GiftModel model = giftModels.get(i);
                            if (i == 0) {
                                firstGift = model;
                            }

                            // The map is added to, not replaced. A later gift with the same id
                            // overwrites the earlier one, and ids absent from the new list keep
                            // their old entry.
                            giftMap.put(model.id, model);

                            // 预加载礼物图片
                            String url = model.giftUrl;
                            // TextUtils.isEmpty skips null and empty urls. The others are
                            // preloaded through the image loader with the application context.
                            if (!TextUtils.isEmpty(url)) {
                                ImageConfigFactory.fromContext(App.get())
                                        .setUrl(url)
                                        .preload();
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 2883, this, new Object[]{e}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 2884, this, new Object[]{d}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Wraps body.data in a one-item Observable for flatMap. data must be non-null, because RxJava
     * 2's Observable.just rejects null.
     */
    static final ObservableSource unwrapData(BaseResponseBean body) throws Exception {
        return Observable.just(body.data);
    }

    @Override
    public List<GiftModel> getGiftList() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2879, this, new Object[0], List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List) patchSettings.payload;
            }
        }
        // Reads preferences only while giftModels is null. Once a list is set, the cache is never
        // read again.
        if (giftModels == null) {
            String cachedGiftsList = PreferenceUtils.getString("key_gift_list");
            giftModels = JSONUtils.toList(cachedGiftsList, GiftModel.class);
        }

        return giftModels;
    }

    @Override
    public GiftModel getGiftById(int id) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2880, this, new Object[]{Integer.valueOf(id)}, GiftModel.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (GiftModel) patchSettings.payload;
            }
        }
        // An empty map is rebuilt from giftModels, reading the cached JSON first if needed.
        // Example: on a cold start with ids 3 and 7 cached, getGiftById(7) loads both and returns
        // gift 7.
        if (giftMap.size() == 0) {
            if (giftModels == null) {
                String cachedGiftsList = PreferenceUtils.getString("key_gift_list");
                giftModels = JSONUtils.toList(cachedGiftsList, GiftModel.class);
            }

            if (giftModels != null) {
                for (GiftModel giftModel : giftModels) {
                    giftMap.put(giftModel.id, giftModel);
                }
            }
        }

        // Returns null when nothing is loaded anywhere. A missing id also yields null from the
        // map, for example 5 when only 3 and 7 exist.
        if (giftMap.size() == 0) {
            return null;
        }
        return giftMap.get(id);
    }

    @Override
    public GiftModel getDefaultGift() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2881, this, new Object[0], GiftModel.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (GiftModel) patchSettings.payload;
            }
        }
        // Before a successful non-empty refresh this is null, even when getGiftList can return
        // cached gifts.
        return firstGift;
    }
}
