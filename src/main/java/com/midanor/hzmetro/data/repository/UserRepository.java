/*
 * Fronts a local key-value store and a remote user service, and is itself a UserService, so
 * account screens use one object. Remote calls for sending a verification code, login, verifyCode,
 * getUserInfo, register and bindPhone also write results into the store. doOnNext does this for
 * the Flowable calls and doOnComplete for the Completable ones. The writes happen only when the
 * remote succeeds, so a failed call leaves the stored user data as it was. Every remote stream is
 * subscribed on the IO scheduler.
 */
package com.midanor.hzmetro.data.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.data.api2.UserService;

import io.reactivex.functions.Consumer;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class UserRepository implements UserService {
  /**
   * Created on the first getInstance call; later calls return it and ignore their arguments.
   */
  @Nullable private static UserRepository instance;
  @NonNull private UserService store;
  @NonNull private UserService remote;

  private UserRepository(@NonNull UserService store, @NonNull UserService remote) {
    this.store = store;
    this.remote = remote;
  }

  public static UserRepository getInstance(@NonNull UserService store,
                                           @NonNull UserService remote) {
    if (instance == null) {
      instance = new UserRepository(store, remote);
    }
    return instance;
  }

  /**
   * save and load use only the store, never the remote.
   */
  @Override public void save(String key, String value) {
    store.save(key, value);
  }

  @Override public String load(String key, String defaultValue) {
    return store.load(key, defaultValue);
  }

  @Override public Completable logout(String cardNumber) {
    return remote.logout(cardNumber).subscribeOn(Schedulers.io());
  }

  /**
   * The remote's string reply is saved as "userid", replacing any earlier id.
   */
  @Override public Flowable<String> sendVerifyCode(String cardNumber, final String cardType, String code) {
    return remote.sendVerifyCode(cardNumber, cardType, code)
        .doOnNext(new Consumer() {
          @Override public void accept(Object verifyCodeResponse) throws Exception {
            store.save("userid", (String) verifyCodeResponse);
          }
        }).subscribeOn(Schedulers.io());
  }

  /**
   * After a successful login the name and returned user id are stored.
   */
  @Override public Flowable<String> login(final String loginUserName, final String encodedCardNumber) {
    return remote.login(loginUserName, encodedCardNumber)
        .doOnNext(new Consumer() {
          @Override public void accept(Object response) throws Exception {
            store.save("userName", loginUserName);
            store.save("userid", (String) response);
            // Clears the last order's start id that MetroRepository.createOrder stores, so a new
            // login starts with no saved start station.
            store.save("Historystartid", "");
          }
        }).subscribeOn(Schedulers.io());
  }

  /**
   * Copies profile fields into the store on each emission. The cast assumes the remote emits
   * UserInfoBean objects.
   */
  @Override public Flowable<UserInfoBean> getUserInfo(final String cardNumber) {
    //noinspection unchecked
    return remote.getUserInfo(cardNumber).doOnNext(new Consumer() {
      @Override public void accept(Object response) throws Exception {
        UserInfoBean userInfoBean = (UserInfoBean) response;
        //noinspection ConstantConditions
        store.save("userName", userInfoBean.getUserName());
        store.save("name", userInfoBean.getNickName());
        store.save("photo", userInfoBean.getAvatar());
        // The id is turned into a string by concatenation, so an id of 42 is stored as "42".
        store.save("uid", userInfoBean.getId() + "");
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Completable resetPassword(String cardNumber) {
    return remote.resetPassword(cardNumber).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<String> verifyCode(final String loginUserName, String cardNumber, String code) {
    return remote.verifyCode(loginUserName, cardNumber, code)
        .doOnNext(new Consumer() {
          @Override public void accept(Object verifyCodeResponse) throws Exception {
            store.save("userid", (String) verifyCodeResponse);
            store.save("userName", loginUserName);
          }
        }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<VersionBean> getVersion(String cardNumber) {
    return remote.getVersion(cardNumber).subscribeOn(Schedulers.io());
  }

  @Override public Completable uploadFile(File file, String cardNumber) {
    return remote.uploadFile(file, cardNumber).subscribeOn(Schedulers.io());
  }

  /**
   * On completion the login name is stored under "name", the key that getUserInfo later fills with
   * the nickname.
   */
  @Override public Completable register(final String loginUserName, String encodedCardNumber) {
    return remote.register(loginUserName, encodedCardNumber)
        .doOnComplete(new io.reactivex.functions.Action() {
          @Override public void run() throws Exception {
            store.save("name", loginUserName);
          }
        }).subscribeOn(Schedulers.io());
  }

  @Override public Completable changePassword(String cardNumber, String encodedCardNumber,
                                                   String encodedNewCardNumber) {
    return remote.changePassword(cardNumber, encodedCardNumber, encodedNewCardNumber)
        .subscribeOn(Schedulers.io());
  }

  @Override public Completable submitFeedback(String content) {
    return remote.submitFeedback(content).subscribeOn(Schedulers.io());
  }

  /**
   * "userName" is updated only after the bind completes.
   */
  @Override public Completable bindPhone(final String loginUserName, String userId, String cardNumber) {
    return remote.bindPhone(loginUserName, userId, cardNumber)
        .doOnComplete(new io.reactivex.functions.Action() {
          @Override public void run() throws Exception {
            store.save("userName", loginUserName);
          }
        }).subscribeOn(Schedulers.io());
  }

  @Override public Completable uploadFiles(String cardNumber, List<File> file, String cardType,
                                                String encodedCardNumber) {
    return remote.uploadFiles(cardNumber, file, cardType, encodedCardNumber)
        .subscribeOn(Schedulers.io());
  }
}
