/*
 * Lets a screen drive any upload presenter through one type, with T as the view it reports to.
 */
package com.velnorel.lemon.presenter;

public interface UploadContract<T> {
    void upload();

    void setPosition(int position);

    void setView(T view);
}
