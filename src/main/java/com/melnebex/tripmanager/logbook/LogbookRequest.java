package com.melnebex.tripmanager.logbook;

import java.util.Date;

/**
 * Body of the logbook call: a trip's status (1 business, 2 personal) and when it was set.
 */
public class LogbookRequest {

    private String itinId;
    private int status;
    private Date updateDate;

    public void setItinId(String itinId) {
        this.itinId = itinId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
