package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Agent;
import com.belbevio.muse.desktop.common.bean.Store;


/**
 * The settings of the shop the box belongs to, and of its agent.
 */
public class GetStoreResponse extends BaseResponse {
    private Store store;
    private Agent agent;

    public Store getStore() {
        return store;
    }

    public Agent getAgent() {
        return agent;
    }
}
