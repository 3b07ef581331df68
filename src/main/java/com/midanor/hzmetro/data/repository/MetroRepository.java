/*
 * Fronts two DataService implementations, a local cache and a remote service, and is itself a
 * DataService, so callers use one object for transit lines, directions, route images, theme
 * activities, news and orders. Readable data is mostly served by concatenating the cache's stream
 * with the remote's, so the cached value reaches the subscriber first and the remote result
 * follows. Each remote result is written back into the cache as JSON under a fixed or
 * parameter-based key. Calls that change server state, and lookups with nothing cached, go to the
 * remote alone. Every returned stream is subscribed on the RxJava IO scheduler.
 */
package com.midanor.hzmetro.data.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.midanor.hzmetro.activity.home.bean.ThemeActivityBean;
import com.midanor.hzmetro.activity.home.bean.ThemeActivitySlideBean;
import com.midanor.hzmetro.bean.DirectionBean;
import com.midanor.hzmetro.bean.LineBean;
import com.midanor.hzmetro.bean.LineListBean;
import com.midanor.hzmetro.bean.NewBean;
import com.midanor.hzmetro.bean.OrderBean;
import com.midanor.hzmetro.bean.OrderDetail;
import com.midanor.hzmetro.bean.TransferDetail;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.requestBody.CreateOrderFormBean;
import com.midanor.hzmetro.data.bean.specific.CreateOrderResponse;
import com.midanor.hzmetro.data.bean.specific.DiscountPriceResponse;
import com.midanor.hzmetro.data.bean.specific.FujinResponse;
import com.midanor.hzmetro.data.api2.DataService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class MetroRepository implements
    DataService {
  /**
   * Set by the first getInstance call and kept for the life of the process.
   */
  @Nullable private static MetroRepository instance;
  @NonNull private DataService cache;
  @NonNull private DataService remote;

  private MetroRepository(@NonNull DataService cache, @NonNull DataService remote) {
    this.cache = cache;
    this.remote = remote;
  }

  /**
   * Only the first call's cache and remote are used; later calls return that same instance and
   * ignore their arguments.
   */
  public static MetroRepository getInstance(@NonNull DataService cache,
                                            @NonNull DataService remote) {
    if (instance == null) {
      instance = new MetroRepository(cache, remote);
    }
    return instance;
  }

  /**
   * Reads the "userid" key from the cache, giving "" when it is absent; UserRepository's login,
   * sendVerifyCode and verifyCode write the same key name to their store.
   */
  public String getUserId() {
    return load("userid", "");
  }

  /**
   * Key-value storage goes to the cache only; the remote is never consulted for save or load.
   */
  @Override public void save(String key, String value) {
    cache.save(key, value);
  }

  @Override public String load(String key, String defaultValue) {
    return cache.load(key, defaultValue);
  }

  /**
   * concat subscribes to the remote only after the cache stream completes. skipWhile drops leading
   * empty lists and then passes everything. If the cache emits [] and the remote emits [A, B], the
   * subscriber gets only [A, B]. If the cache emits [A], the subscriber gets [A] and then the
   * remote's list, even if it is empty.
   */
  @Override public Flowable<List<LineListBean>> getAllLines() {
    return Flowable.concat(cache.getAllLines(), remote.getAllLines()
        .doOnNext(new Consumer() {
          @Override public void accept(Object lineListBeans) throws Exception {
            // Stores the fresh list as JSON under "line", so a later cache read can return it.
            cache.save("line", new Gson().toJson(lineListBeans));
          }
        })).skipWhile(new Predicate<List<LineListBean>>() {
      @Override public boolean test(List<LineListBean> lineListBeans) throws Exception {
        return lineListBeans.isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<List<LineBean>> getLineList(int lineType) {
    return Flowable.concat(cache.getLineList(lineType), remote.getLineList(lineType)
        .doOnNext(new Consumer() {
          @Override public void accept(Object directionBeans) throws Exception {
            // Each lineType has its own "lineList" key, so a fetch keeps the lists of other types.
            cache.save("lineList" + lineType, new Gson().toJson(directionBeans));
          }
        })).skipWhile(new Predicate<List<LineBean>>() {
      @Override public boolean test(List<LineBean> directionBeans) throws Exception {
        return directionBeans.isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<List<TransferDetail>> getTransferDetails(int startId, int endId) {
    return remote.getTransferDetails(startId, endId).subscribeOn(Schedulers.io());
  }

  /**
   * No skipWhile here, so whatever the cache emits is passed on before the remote's image string.
   */
  @Override public Flowable<String> getRouteImage() {
    return Flowable.concat(cache.getRouteImage(), remote.getRouteImage()
        .doOnNext(new Consumer() {
          @Override public void accept(Object routeImage) throws Exception {
            // Stored as a raw string rather than JSON, because the item is already a String.
            cache.save("routeImage", (String) routeImage);
          }
        })).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<List<DirectionBean>> getDirections(int id, int lineType) {
    return Flowable.concat(cache.getDirections(id, lineType), remote.getDirections(id, lineType)
        .doOnNext(new Consumer() {
          @Override public void accept(Object directionBeans) throws Exception {
            // Directions go under a key of their own id and lineType, so a fetch for another pair
            // does not overwrite them.
            cache.save("id" + id + "_" + lineType, new Gson().toJson(directionBeans));
          }
        })).skipWhile(new Predicate<List<DirectionBean>>() {
      @Override public boolean test(List<DirectionBean> directionBeans) throws Exception {
        return directionBeans.isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<FujinResponse> getFujinInfo(String cardNumber) {
    return remote.getFujinInfo(cardNumber).subscribeOn(Schedulers.io());
  }

  /**
   * A page is skipped while its count is -1. A cached page with count -1 is hidden and only the
   * remote page is shown. Once a page with any other count has passed, later pages pass too.
   */
  @Override public Flowable<PageDataBean<ThemeActivityBean>> getThemeActivityPage(int lineId, int cityId) {
    return Flowable.concat(cache.getThemeActivityPage(lineId, cityId), remote.getThemeActivityPage(lineId, cityId)
        .doOnNext(new Consumer() {
          @Override public void accept(Object themeActivityBeanPageDataBean)
              throws Exception {
            // The TypeToken keeps the generic PageDataBean<ThemeActivityBean> type, so Gson
            // serialises the nested beans with their declared type.
            Type type = new TypeToken<PageDataBean<ThemeActivityBean>>() {
            }.getType();
            // Only pages for lineId 1 are saved, all under the single key "themeActivityList".
            // Fetches for other lines leave the cache unchanged.
            if (lineId == 1) {
              cache.save("themeActivityList", new Gson().toJson(themeActivityBeanPageDataBean, type));
            }
          }
        })).skipWhile(new Predicate<PageDataBean<ThemeActivityBean>>() {
      @Override
      public boolean test(PageDataBean<ThemeActivityBean> themeActivityBeanPageDataBean)
          throws Exception {
        return themeActivityBeanPageDataBean.getCount() == -1;
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<List<ThemeActivitySlideBean>> getThemeSlides() {
    return Flowable.concat(cache.getThemeSlides(), remote.getThemeSlides()
        .doOnNext(new Consumer() {
          @Override
          public void accept(Object themeActivitySlideBeans) throws Exception {
            // The whole slide list is stored under one key, so each fetch replaces the previous
            // list.
            cache.save("themeActivitySlideList", new Gson().toJson(themeActivitySlideBeans));
          }
        })).skipWhile(new Predicate<List<ThemeActivitySlideBean>>() {
      @Override
      public boolean test(List<ThemeActivitySlideBean> themeActivitySlideBeans) throws Exception {
        return themeActivitySlideBeans.isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<ThemeActivityBean> getThemeActivity(int id) {
    return remote.getThemeActivity(id).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<Integer> getTransferCount(int cardNumber, String cardType) {
    return remote.getTransferCount(cardNumber, cardType).subscribeOn(Schedulers.io());
  }

  @Override public Completable cancelOrder(int cardNumber, String cardType) {
    return remote.cancelOrder(cardNumber, cardType).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<PageDataBean<NewBean>> getNewsPage(String id, int cardNumber, int cardType) {
    return remote.getNewsPage(id, cardNumber, cardType).subscribeOn(Schedulers.io());
  }

  /**
   * No cache read here. The journey in the form is saved only after the remote emits a response,
   * so a failed order leaves the stored history unchanged.
   */
  @Override public Flowable<CreateOrderResponse> createOrder(final String cardNumber,
                                                        final CreateOrderFormBean createOrderFormBean) {
    return remote.createOrder(cardNumber, createOrderFormBean).doOnNext(new Consumer() {
      @Override public void accept(Object createOrderResponse) throws Exception {
        // These six "History" keys hold the last ordered start and end stations;
        // UserRepository.login resets "Historystartid" to "".
        cache.save("Historystartid", createOrderFormBean.getStartId());
        cache.save("Historyendid", createOrderFormBean.getEndId());
        cache.save("Historystartname", createOrderFormBean.getStartName());
        cache.save("Historyendname", createOrderFormBean.getEndName());
        cache.save("Historystartnum", createOrderFormBean.getStartNum());
        cache.save("Historyendnum", createOrderFormBean.getEndNum());
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override
  public Flowable<DiscountPriceResponse> getDiscountPrice(String cardNumber, String loginUserName, String userId) {
    return remote.getDiscountPrice(cardNumber, loginUserName, userId).subscribeOn(Schedulers.io());
  }

  /**
   * Both a cache stream and a remote stream are built, and forceRefresh chooses which single one
   * is returned; the two are never concatenated.
   */
  @Override
  public Flowable<PageDataBean<OrderBean>> getOrderPageByKey(final String cardNumber,
                                                        final int loginUserName,
                                                        int userId, String size ,
                                                        final String key  , boolean forceRefresh) {
    Flowable<PageDataBean<OrderBean>> cacheResult = cache.getOrderPageByKey(cardNumber, loginUserName, userId,
        size, key, forceRefresh);
    Flowable<PageDataBean<OrderBean>> remoteResult = remote.getOrderPageByKey(cardNumber, loginUserName, userId,
        size, key, forceRefresh)
        .doOnNext(new Consumer() {
          @Override public void accept(Object orderBeanPageDataBean) throws Exception {
            // Only when loginUserName is 1 is the page written back, stored under the caller's key
            // string itself.
            if (loginUserName == 1) {
              Type type = new TypeToken<PageDataBean<OrderBean>>() {
              }.getType();
              cache.save(key, new Gson().toJson(orderBeanPageDataBean, type));
            }
          }
        });
    return (forceRefresh ? cacheResult : remoteResult).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<PageDataBean<OrderBean>> getOrderPage(String cardNumber, int loginUserName, int userId,
                                                             String size) {
    return remote.getOrderPage(cardNumber, loginUserName, userId, size).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<String> queryOrderStatus(String cardNumber, String orderNumber) {
    return remote.queryOrderStatus(cardNumber, orderNumber).subscribeOn(Schedulers.io());
  }

  @Override public Completable updateOrder(String cardNumber, String orderNumber) {
    return remote.updateOrder(cardNumber, orderNumber).subscribeOn(Schedulers.io());
  }

  /**
   * "message" is set to "1" only when the refund completes without error.
   */
  @Override public Completable refundOrder(final String cardNumber, String orderNumber) {
    return remote.refundOrder(cardNumber, orderNumber)
        .doOnComplete(new io.reactivex.functions.Action() {
          @Override public void run() throws Exception {
            cache.save("message", "1");
          }
        }).subscribeOn(Schedulers.io());
  }

  /**
   * The cache key includes cardNumber but not orderNumber, so a fetch for another order on the
   * same card replaces the stored detail.
   */
  @Override public Flowable<OrderDetail> getHistoryOrderDetail(final String cardNumber,
                                                          final String orderNumber) {
    return Flowable.concat(cache.getHistoryOrderDetail(cardNumber, orderNumber), remote.getHistoryOrderDetail(cardNumber, orderNumber)
        .doOnNext(new Consumer() {
          @Override public void accept(Object orderDetail) throws Exception {
            cache.save("historyOrderInfo" + cardNumber,
                new Gson().toJson(orderDetail));
          }
        })).skipWhile(new Predicate<OrderDetail>() {
      @Override public boolean test(OrderDetail orderDetail) throws Exception {
        // A leading detail with an empty id is dropped, so an empty cached entry gives way to the
        // remote detail.
        return orderDetail.getId().isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }

  @Override public Flowable<OrderDetail> getOrderDetail(final String cardNumber, final String orderNumber) {
    return Flowable.concat(cache.getOrderDetail(cardNumber, orderNumber), remote.getOrderDetail(cardNumber, orderNumber)
        .doOnNext(new Consumer() {
          @Override public void accept(Object orderDetail) throws Exception {
            // Stored under "orderInfo" plus cardNumber, a separate key from the history detail
            // above, so the two never overwrite each other.
            cache.save("orderInfo" + cardNumber, new Gson().toJson(orderDetail));
          }
        })).skipWhile(new Predicate<OrderDetail>() {
      @Override public boolean test(OrderDetail orderDetail) throws Exception {
        return orderDetail.getId().isEmpty();
      }
    }).subscribeOn(Schedulers.io());
  }
}
