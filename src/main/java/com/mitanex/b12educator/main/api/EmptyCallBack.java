package com.mitanex.b12educator.main.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Callback that ignores both the response and the error
public class EmptyCallBack<T> implements Callback<T> {
    /**
     * Suits calls whose outcome is unneeded; errors vanish silently.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {}

    @Override
    public void onFailure(Call<T> call, Throwable t) {}
}
