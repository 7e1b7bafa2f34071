/*
 * Plain serializable record of one pending circle task, held as public fields. @Keep stops code
 * shrinking from removing it.
 */
package com.solsalio.apps.Model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PendingCircleItem implements Serializable {
    public int id;
    public String user_id;
    public int circle_id;
    public String created_at;
    public int campaign_type;
    public String campaign_title;
    public String campaign_url;
    public int required_time;
    public String last_update;
    public int task_status;
}
