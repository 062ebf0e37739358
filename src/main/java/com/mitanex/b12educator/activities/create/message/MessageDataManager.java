/*
 * Lets step fragments store and fetch the single message draft held by the host.
 */
package com.mitanex.b12educator.activities.create.message;

public interface MessageDataManager {
    void saveData(MessageDataModel data);
    MessageDataModel getData();
}
