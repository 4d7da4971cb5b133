package com.belbevio.mi.model;

import java.util.ArrayList;
import java.util.List;

/** What the answer tells the device to do, item by item. */
public class NLPDirective {
    private List<NLPDirectiveItem> items = new ArrayList<>();

    public List<NLPDirectiveItem> getItems() {
        return items;
    }
}
