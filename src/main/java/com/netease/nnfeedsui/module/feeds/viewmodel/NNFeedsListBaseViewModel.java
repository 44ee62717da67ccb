/*
 * Holds a feed screen's state and turns the raw news list into typed view objects. processNewsList
 * wraps each item of newsInfos in an NNBaseVO whose type number follows infoType and image count.
 * It indexes some of those objects by id and collects banner items and recent ad ids. It then
 * prepends or appends the objects to voList and signals loadFinished. The getters hand out the
 * live collections themselves, so callers share and mutate them.
 */
package com.netease.nnfeedsui.module.feeds.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class NNFeedsListBaseViewModel extends ViewModel {


    private volatile LinkedList<NNBaseVO> voList = new LinkedList<>();
    private MutableLiveData<Boolean> loadFinished = new MutableLiveData<>();
    private MutableLiveData<Integer> loadType = new MutableLiveData<>();
    /**
     * Holds at most ten ad ids, oldest at the head; processNewsList drops the head before adding
     * when full.
     */
    private LinkedBlockingDeque<String> adIdQueue = new LinkedBlockingDeque<>();
    /**
     * Maps an item's numeric id to its view object, for article, picture-set and video items only;
     * a repeated id replaces the earlier entry.
     */
    private HashMap<Integer, NNBaseVO> voMap = new HashMap<>();
    private List<NNBaseVO> bannerVos = new ArrayList<>();
    private List<NNNewsInfo> bannerInfos = new ArrayList<>();
    private volatile List<NNNewsInfo> newsInfos = new ArrayList<>();
    private MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();


    public final LinkedList<NNBaseVO> getVoList() {
        return this.voList;
    }

    public final MutableLiveData<Boolean> getLoadFinished() {
        return this.loadFinished;
    }

    public final MutableLiveData<Integer> getLoadType() {
        return this.loadType;
    }

    public final LinkedBlockingDeque<String> getAdIdQueue() {
        return this.adIdQueue;
    }

    public final HashMap<Integer, NNBaseVO> getVoMap() {
        return this.voMap;
    }

    public final List<NNBaseVO> getBannerVos() {
        return this.bannerVos;
    }

    public final List<NNNewsInfo> getBannerInfos() {
        return this.bannerInfos;
    }

    public final List<NNNewsInfo> getNewsInfos() {
        return this.newsInfos;
    }

    public final MutableLiveData<Throwable> getErrorLiveData() {
        return this.errorLiveData;
    }

    /**
     * loadType 1 puts the new objects before the current voList and 2 puts them after it. Any
     * other value still fills voMap, the banner lists and adIdQueue but leaves voList unchanged.
     * postValue lets this run off the main thread.
     */
    public void processNewsList(int loadType) {
        LinkedList list = new LinkedList();
        Iterator iterator = this.newsInfos.iterator();

        while (iterator.hasNext()) {
            NNNewsInfo item = (NNNewsInfo) iterator.next();
            // indexOf gives the first equal item's index, so duplicate items share a position.
            item.position = this.newsInfos.indexOf(item);
            NNBaseVO vo;
            if (Intrinsics.areEqual(item.infoType, FeedsConfig.articleType)) {
                List<NNThumbnailInfo> imgList = item.imgList;
                int size = imgList != null ? imgList.size() : 0;
                // Three or more thumbnails pick type 5; two images or a null list (size 0) pick
                // type 0.
                if (size >= 3) {
                    vo = new NNBaseVO(5, item);
                } else {
                    vo = new NNBaseVO(0, item);
                }

                Map<Integer, NNBaseVO> map = this.voMap;
                String id = item.id;
                // parseInt throws NumberFormatException for a non-numeric id, ending the pass
                // before voList changes.
                map.put(Integer.parseInt(id), vo);
            } else {
                if (Intrinsics.areEqual(item.infoType, FeedsConfig.picsetType)) {
                    vo = new NNBaseVO(2, item);
                    Map<Integer, NNBaseVO> map = this.voMap;
                    String id = item.id;
                    map.put(Integer.parseInt(id), vo);

                } else if (Intrinsics.areEqual(item.infoType, FeedsConfig.videoType)) {
                    vo = new NNBaseVO(1, item);
                    Map<Integer, NNBaseVO> map = this.voMap;
                    String id = item.id;
                    map.put(Integer.parseInt(id), vo);
                } else {
                    vo = new NNBaseVO(6, item);
                }
            }
            if (Intrinsics.areEqual(item.infoType, FeedsConfig.adType)) {
                bannerVos.add(vo);
                bannerInfos.add(item);
            }

            if (Intrinsics.areEqual(item.infoType, "list_feed")) {
                // With ten ids queued the oldest is polled first, so the eleventh list_feed item
                // evicts the first.
                if (adIdQueue.size() == 10) {
                    adIdQueue.poll();
                }
                adIdQueue.offer(item.adId);
            }

            list.add(vo);
        }


        if (loadType == 1) {
            voList.addAll(0, list);
        } else if (loadType == 2) {
            voList.addAll(list);
        }
        loadFinished.postValue(true);
    }
}
