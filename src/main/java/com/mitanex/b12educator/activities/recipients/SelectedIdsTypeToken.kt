/*
 * Captures the generic list-of-Long type so Gson can deserialize the selected-id list.
 */
package com.mitanex.b12educator.activities.recipients

import com.google.gson.reflect.TypeToken

internal class SelectedIdsTypeToken : TypeToken<List<Long?>?>()
