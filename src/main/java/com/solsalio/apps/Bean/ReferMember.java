package com.solsalio.apps.Bean;

/** A user that the signed-in user referred. */
public class ReferMember {
    public int id;
    public String user_id;
    public String user_name;
    public int status;
}
