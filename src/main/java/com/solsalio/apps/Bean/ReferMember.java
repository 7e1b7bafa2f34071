package com.solsalio.apps.Bean;

/** A user that the signed-in user referred. */
public class ReferMember {
}
