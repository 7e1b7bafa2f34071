/*
 * Subclasses Gson's TypeToken to capture the generic type List<PendingCircleItem> for
 * deserialization.
 */
package com.solsalio.apps.ui.main;

import com.solsalio.apps.Model.PendingCircleItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CompletedCirclesFragment$1 extends TypeToken<List<PendingCircleItem>> {
}
