/*
 * Deletes one feed event like its parent and exposes only the first error entry from the reply.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.session.HomeViewModel.ErrorInfo;

import java.util.List;

public class FirstValueDeleteRequest extends DeleteFeedEvents{

    public FirstValueDeleteRequest(long eventId) {
        super(eventId);
    }

    public ErrorInfo getFirstValue(){
        List<ErrorInfo> values=super.getValues();
        // Returns null when the list is null or empty; otherwise returns element 0.
        if(values!=null&&values.size()>0){
            return values.get(0);
        }
        return null;
    }
}
