// Stand-in for the Facebook SDK (com.facebook.RequestAsyncTask): sends its requests in the background, one after the
// other, then hands each Response to its request's callback on the main thread (in onPostExecute).
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final List<Request> requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = new ArrayList<Request>(Arrays.asList(requests));
    }

    public RequestAsyncTask(RequestBatch batch) {
        this.requests = new ArrayList<Request>(batch.requests);
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            responses.add(request.executeAndWait());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < responses.size(); i++) {
            Request request = requests.get(i);
            if (request.callback != null) {
                request.callback.onCompleted(responses.get(i));
            }
        }
    }
}
