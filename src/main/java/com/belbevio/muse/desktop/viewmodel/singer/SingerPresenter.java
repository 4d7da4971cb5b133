package com.belbevio.muse.desktop.viewmodel.singer;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.SingerSearchParams;
import com.belbevio.muse.desktop.feature.filter.Factory;
import com.belbevio.muse.desktop.network.http.response.SingerListResponse;
import com.belbevio.muse.desktop.repository.SingerListCtrl;
import com.belbevio.muse.desktop.viewmodel.songlist.PagedQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The singer list pages' model: the singers matching the pick on the filter bar (initial letters
 * or a singer group), paged, with the load state (1 loading, 2 loaded, 3 empty) and the count of
 * pages. The page type tells which singer page it is (1 the singers, others the style pages).
 */
public class SingerPresenter extends ViewModel {
    /** The singer type of the score-sheet singers (the gcw page). */
    static final int SINGER_TYPE_GCW = 100;

    private final SingerListCtrl singerListCtrl;
    private PagedQuery<Singer> query;
    private final MutableLiveData<List<String>> filters = new MutableLiveData<>();
    private int pageType;
    private boolean areaAndTypeEnabled;
    private boolean gcwEnabled;
    private String keyword = "";
    private int singerType;

    @Inject
    public SingerPresenter(SingerListCtrl singerListCtrl) {
        this.singerListCtrl = singerListCtrl;
    }

    public void init(int pageType, int loadSize, int pageSize) {
        this.pageType = pageType;
        if (query == null) {
            query = new PagedQuery<>(pageSize, loadSize);
        }
    }

    public void setAreaAndTypeEnabled(boolean enabled) {
        areaAndTypeEnabled = enabled;
    }

    public void setGcwEnabled(boolean enabled) {
        gcwEnabled = enabled;
    }

    /** The filter bar (letters, area and type) shows on the pages that enabled it. */
    public boolean isCategoryEnabled() {
        return areaAndTypeEnabled;
    }

    public int getRowCount() {
        return AppConfig.Dimens.SingerPage.ROWS;
    }

    public void loadData() {
        query.setSource(this::loadPage);
    }

    /**
     * A pick on the filter bar (kind from Factory.create; an empty id clears the filter). Returns
     * true when it changed what is shown, so a new load started.
     */
    public boolean select(String id, int kind) {
        String text = id == null ? "" : id;
        int type = singerType;
        String word = keyword;
        if (text.isEmpty()) {
            // An empty pick clears the filter.
            type = 0;
            word = "";
        } else if (kind == Factory.BY_GROUP) {
            try {
                type = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                type = 0;
            }
        } else {
            word = text;
        }
        if (type == singerType && TextUtils.equals(word, keyword)) {
            return false;
        }
        singerType = type;
        keyword = word;
        filters.setValue(Collections.singletonList(text));
        loadData();
        return true;
    }

    public LiveData<PagedList<Singer>> getPagedList() {
        return query.getPagedList();
    }

    public LiveData<Integer> getLoadState() {
        return query.getLoadState();
    }

    public LiveData<Integer> getPageCount(float pageSize) {
        return query.getPageCount(pageSize);
    }

    /** The picks on the filter bar, which the page hands back to the bar when it shows again. */
    public LiveData<List<String>> getFilters() {
        return filters;
    }

    private PagedQuery.Page<Singer> loadPage(int pageIndex, int pageSize) {
        SingerSearchParams params = new SingerSearchParams();
        params.keyword = keyword;
        params.keyword_type = TextUtils.isEmpty(keyword) ? 0 : 1;
        params.singer_type = gcwEnabled ? SINGER_TYPE_GCW : singerType;
        SingerListResponse response = singerListCtrl.getSingers(params, pageIndex, pageSize).blockingFirst();
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }
}
