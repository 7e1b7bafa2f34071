package com.solsalio.apps.Bean;

/** A member of a circle; task_status 2, 3 and 4 are finished tasks. */
public class CircleMember {
    public String user_name;
    /**
     * Indexes CircleMemberAdapter's status names; any other value shows as the bare number.
     */
    public int task_status;
}
