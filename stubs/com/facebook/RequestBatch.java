// Stand-in for the Facebook SDK (com.facebook.RequestBatch): requests run together by one RequestAsyncTask, each
// sent as its own Graph request, in order.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

    final List<Request> requests = new ArrayList<Request>();

    public RequestBatch() {
    }

    public final boolean add(Request request) {
        return requests.add(request);
    }

    public final int size() {
        return requests.size();
    }
}
