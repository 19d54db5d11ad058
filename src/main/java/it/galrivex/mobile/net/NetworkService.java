/*
 * Routes the app's server calls through one lazily created service object. Each call wraps its
 * request in a task and hands it to one of three executors: a single-thread queue for user-facing
 * calls, a three-thread pool for background data, and a two-thread low-priority pool for images
 * and catalogue archives. Login credentials, the cache directory and the abort flag live in static
 * fields of NetworkTask, so changing them here affects every task. networkInitialization chains
 * config, user, alerts, preferred stores, card points and banners, starting each call from the
 * success callback of the one before. shutdown stops all executors and drops the instance, so the
 * next getInstance builds fresh ones.
 */
package it.galrivex.mobile.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import it.galrivex.mobile.NCF.model.NCFDonationData;
import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.DictionaryItem;
import it.galrivex.mobile.model.DonationData;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.HomepageBanners;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.model.UserCredentials;
import it.galrivex.mobile.model.WishAlert;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.net.task.AcceptShoppingListSharing;
import it.galrivex.mobile.net.task.AddOne2OnePromotionToCardTask;
import it.galrivex.mobile.net.task.CheckFidatyCardTask;
import it.galrivex.mobile.net.task.DeclineShoppingListSharing;
import it.galrivex.mobile.net.task.DeleteAlertConfigTask;
import it.galrivex.mobile.net.task.DeleteOne2OnePromotionFromCardTask;
import it.galrivex.mobile.net.task.DictionaryTask;
import it.galrivex.mobile.net.task.DownloadDictionaryItemTask;
import it.galrivex.mobile.net.task.EnableAlertConfigTask;
import it.galrivex.mobile.net.task.ForgotPasswordTask;
import it.galrivex.mobile.net.task.GetAlertConfigsTask;
import it.galrivex.mobile.net.task.GetAlertsTask;
import it.galrivex.mobile.net.task.GetCatalogueMultimediaTask;
import it.galrivex.mobile.net.task.GetCatalogueZipTask;
import it.galrivex.mobile.net.task.GetCities;
import it.galrivex.mobile.net.task.GetConfigListTask;
import it.galrivex.mobile.net.task.GetConfigTask;
import it.galrivex.mobile.net.task.GetDonateInfoTask;
import it.galrivex.mobile.net.task.GetFidatyCardsPointsTask;
import it.galrivex.mobile.net.task.GetGeoStoresNearestTask;
import it.galrivex.mobile.net.task.GetHandBillAlertsTask;
import it.galrivex.mobile.net.task.GetHomepageBannerTask;
import it.galrivex.mobile.net.task.GetImageTask;
import it.galrivex.mobile.net.task.GetIniziativaSpecialeCartolineTask;
import it.galrivex.mobile.net.task.GetIniziativaSpecialeDataTask;
import it.galrivex.mobile.net.task.GetIniziativaSpecialePremiDettaglioTask;
import it.galrivex.mobile.net.task.GetIniziativaSpecialePremiTask;
import it.galrivex.mobile.net.task.GetIniziativaSpecialeTask;
import it.galrivex.mobile.net.task.GetLinkedCardTask;
import it.galrivex.mobile.net.task.GetMailAddressTask;
import it.galrivex.mobile.net.task.GetNations;
import it.galrivex.mobile.net.task.GetNearestRewardsTask;
import it.galrivex.mobile.net.task.GetOne2OneActivePromotionsTask;
import it.galrivex.mobile.net.task.GetOne2OneCategoriesTask;
import it.galrivex.mobile.net.task.GetOne2OnePromotionsTask;
import it.galrivex.mobile.net.task.GetOne2OneSettingsTask;
import it.galrivex.mobile.net.task.GetOne2OneSlotMachineActiveTask;
import it.galrivex.mobile.net.task.GetOne2OneSlotMachineTask;
import it.galrivex.mobile.net.task.GetOne2OneSpecialPromotionsTask;
import it.galrivex.mobile.net.task.GetPDFRewardsTask;
import it.galrivex.mobile.net.task.GetPdfTask;
import it.galrivex.mobile.net.task.GetPromoAlertItemsTask;
import it.galrivex.mobile.net.task.GetPromoCategoriesTask;
import it.galrivex.mobile.net.task.GetPromoItemsTask;
import it.galrivex.mobile.net.task.GetPromoSectionsTask;
import it.galrivex.mobile.net.task.GetProvinces;
import it.galrivex.mobile.net.task.GetRewardInfoTask;
import it.galrivex.mobile.net.task.GetRewardTask;
import it.galrivex.mobile.net.task.GetRewardsCatalogueTask;
import it.galrivex.mobile.net.task.GetRewardsCatalogueValidityTask;
import it.galrivex.mobile.net.task.GetRewardsRangeTask;
import it.galrivex.mobile.net.task.GetRewardsSearchTask;
import it.galrivex.mobile.net.task.GetRewardsTask;
import it.galrivex.mobile.net.task.GetSearchItemsTask;
import it.galrivex.mobile.net.task.GetShoppingListBadge;
import it.galrivex.mobile.net.task.GetShoppingListSuggestions;
import it.galrivex.mobile.net.task.GetShoppingListUserSharing;
import it.galrivex.mobile.net.task.GetStoreAlertsTask;
import it.galrivex.mobile.net.task.GetStoreDetailTask;
import it.galrivex.mobile.net.task.GetStoresBySearchTask;
import it.galrivex.mobile.net.task.GetStoresBySearchWithDateTask;
import it.galrivex.mobile.net.task.GetStoresSearchOvertimeDateTask;
import it.galrivex.mobile.net.task.GetStoresWithPromoAlertsTask;
import it.galrivex.mobile.net.task.GetTalkWithUsTask;
import it.galrivex.mobile.net.task.GetTaxCodeInformation;
import it.galrivex.mobile.net.task.GetUserProfileInformation;
import it.galrivex.mobile.net.task.GetUserTask;
import it.galrivex.mobile.net.task.GetZipCodes;
import it.galrivex.mobile.net.task.InAppNotificationTask;
import it.galrivex.mobile.net.task.LeaveShoppingListSharing;
import it.galrivex.mobile.net.task.LogSectionTask;
import it.galrivex.mobile.net.task.NCFGetFidatyInfo;
import it.galrivex.mobile.net.task.NCFPostDonationTask;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.mobile.net.task.PostDonationTask;
import it.galrivex.mobile.net.task.PostReservationTask;
import it.galrivex.mobile.net.task.PostShoppingListSharing;
import it.galrivex.mobile.net.task.PostShoppingListUnsharing;
import it.galrivex.mobile.net.task.PostTalkWithUsTask;
import it.galrivex.mobile.net.task.PutPreferredStoreTask;
import it.galrivex.mobile.net.task.PutUserProfileInformation;
import it.galrivex.mobile.net.task.RegisterPushNotificationTokenTask;
import it.galrivex.mobile.net.task.SetAlertConfigTask;
import it.galrivex.mobile.net.task.SetUserTask;
import it.galrivex.mobile.net.task.UnregisterPushNotificationTokenTask;
import it.galrivex.mobile.net.task.UpdatePushNotificationTokenTask;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain an instance. The
 * request methods return nothing and deliver results only through the listener passed in.
 */
public final class NetworkService {

  public static final String RESERVATION_TYPE_HOME = "C";
  private static final String TAG = "NetworkService";
  /**
   * Shared instance; null before the first getInstance and again after shutdown.
   */
  private static NetworkService _instance;
  /**
   * Three-thread pool at normal priority, used by most background requests such as config, alerts,
   * rewards, shopping lists and profile data.
   */
  private ExecutorService mExecutor;
  /**
   * Two-thread pool at minimum priority for images and catalogue zips. A backlog of downloads
   * waits here instead of holding up data requests on the other executors.
   */
  private ExecutorService mImageExecutor;
  /**
   * Single-thread executor whose tasks run one at a time in submission order. A slow user-facing
   * call such as login, store search or a PDF download therefore delays every interactive call
   * queued after it.
   */
  private ExecutorService mInteractiveExecutor;

  /**
   * The interactive executor is created here and the two pools in initExecutors, so all three
   * exist before any request method can be reached.
   */
  private NetworkService() {
    mInteractiveExecutor = Executors.newSingleThreadExecutor();
    initExecutors();
  }

  /**
   * Creates the instance on first use and returns the same one until shutdown clears it.
   */
  public static NetworkService getInstance() {
    if (_instance == null) {
      _instance = new NetworkService();
    }
    return _instance;
  }

  /**
   * Each pool uses a custom ThreadFactory only to set the priority of its threads.
   */
  private void initExecutors() {

    mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {

      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // NORM_PRIORITY keeps data requests at the ordinary scheduling level.
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
      }
    });

    mImageExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {

      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // MIN_PRIORITY lets the scheduler favour other threads, including data requests, over
        // image and zip downloads.
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
      }
    });

  }

  /**
   * Restores the stored login into NetworkTask's static fields so later tasks can use it. Both
   * values are kept in the "UserPreferences" file as hex strings of encrypted bytes, and they are
   * turned back into text by hex-decoding and then decrypting.
   */
  public void loadCredentials(Context context) {

    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences loggedUserPreferences = context.getSharedPreferences("UserPreferences", 0);
    // A missing key yields an empty string, which is still passed through the hex decoding and
    // decryption below.
    String encryptedUsername = loggedUserPreferences.getString("Username", "");
    String encryptedPassword = loggedUserPreferences.getString("Password", "");
    // Username and password are processed the same way, and each overwrites whatever NetworkTask
    // held before.
    NetworkTask.mUsername = CryptoUtils.decrypt(CryptoUtils.hexStringToByteArray(encryptedUsername));
    NetworkTask.mPassword = CryptoUtils.decrypt(CryptoUtils.hexStringToByteArray(encryptedPassword));
  }

  /**
   * Builds a credential string in the HTTP Basic form from the loaded credentials. The stored
   * password is a six-character prefix followed by Base64 text; the prefix is dropped, the rest is
   * decoded, and the result is Base64 of "username:password". A non-null password of at least six
   * characters must already be set, otherwise substring throws.
   */
  public String getEncodingCredentials() {

    // Example: if mPassword is six arbitrary characters followed by the Base64 text of "pw",
    // substring(6) leaves just that Base64 text, which decodes to "pw".
    String passwordEncoded = NetworkTask.mPassword.substring(6);
    byte[] decodedPasswordByteArr = Base64.decode(passwordEncoded.getBytes(), Base64.DEFAULT);
    String password = new String(decodedPasswordByteArr);
    // getBytes and new String here use the platform default charset, both for the decoded password
    // and for the joined pair.
    String credentialsToEncode = NetworkTask.mUsername.concat(":").concat(password);
    // With DEFAULT flags the encoder wraps output at 76 characters and appends a newline, so the
    // returned string ends with a line break.
    String credentialsEncoded = Base64.encodeToString(credentialsToEncode.getBytes(), Base64.DEFAULT);

    return credentialsEncoded;
  }

  /**
   * Stops all three executors with shutdownNow, which interrupts running tasks and discards queued
   * ones, then nulls the fields and the shared instance. Each block ignores its own exception and
   * nulls its field in finally, so one failing shutdown does not stop the others. A reference
   * obtained before this call now has null executors; only a fresh getInstance should be used
   * afterwards.
   */
  public void shutdown() {
    try {
      if (mExecutor != null) {
        mExecutor.shutdownNow();
      }
    } catch (Exception e) {} finally {
      mExecutor = null;
    }
    try {
      if (mInteractiveExecutor != null) {
        mInteractiveExecutor.shutdownNow();
      }
    } catch (Exception e) {} finally {
      mInteractiveExecutor = null;
    }
    try {
      if (mImageExecutor != null) {
        mImageExecutor.shutdownNow();
      }
    } catch (Exception e) {} finally {
      mImageExecutor = null;
    }
    // Clearing the instance makes the next getInstance run the constructor again and create new
    // executors.
    _instance = null;
  }

  /**
   * Guest startup: fetches config and then, if a banners listener is given, the homepage banners.
   * Each step first forwards its result to the caller's per-step listener and then tells
   * initListener. With a null getBannersListener, onSuccess follows config directly.
   */
  private void networkInitializationGuest(final Context context, final NetworkInitListener initListener,
      final NetworkServiceListener getConfigListener, final NetworkServiceListener getBannersListener) {

    // Failures end the chain with onFailure, whose message names the step followed by the status
    // code or exception message; nothing is retried.
    getConfig(new NetworkServiceListener() {

      @Override
      public void onNetworkCallFailed(int statusCode) {
        getConfigListener.onNetworkCallFailed(statusCode);
        initListener.onFailure("config failed: " + statusCode);
      }

      @Override
      public void getConfigListFailed(Throwable reason) {
        getConfigListener.getConfigListFailed(reason);
        reason.printStackTrace();
        initListener.onFailure("config list failed: " + reason.getMessage());
      }

      @Override
      public void getConfigFailed(Throwable reason) {
        getConfigListener.getConfigListFailed(reason);
        reason.printStackTrace();
        initListener.onFailure("config failed: " + reason.getMessage());
      }

      @Override
      public void getConfigPerformed(Map<String, ConfigList> configMap) {
        getConfigListener.getConfigPerformed(configMap);
        if (getBannersListener == null) {
          initListener.onSuccess();
        } else {
          // Banners are requested only from config's success callback, so the two calls run one
          // after the other rather than in parallel.
          getHomepageBanner(new NetworkServiceListener() {

            @Override
            public void onNetworkCallFailed(int statusCode) {
              getBannersListener.onNetworkCallFailed(statusCode);
              initListener.onFailure("banners failed: " + statusCode);
            }

            @Override
            public void getHomepagePromoFailed(Throwable t) {
              getBannersListener.getHomepagePromoFailed(t);
              t.printStackTrace();
              initListener.onFailure("banners failed: " + t.getMessage());
            }

            @Override
            public void getHomepagePromoPerformed(HomepageBanners banners) {
              getBannersListener.getHomepagePromoPerformed(banners);
              initListener.onSuccess();
            }
          });
        }
      }
    });
  }

  /**
   * Runs the startup chain and reports to initListener. For a guest it fetches config and then
   * optional banners. For a registered user it fetches config, then getUser with the stored
   * UserCredentials, then alerts, then up to two preferred stores in order, then card points and,
   * on non-smartphone devices, banners. Each step starts only from the previous step's success
   * callback and also forwards its result to the matching per-step listener. A failure stops the
   * chain with onFailure or onFailureUserLogin.
   */
  public void networkInitialization(final Context context, final boolean isSmartphone,
       final boolean isGuest, final NetworkInitListener initListener,
      final NetworkServiceListener getConfigListener, final NetworkServiceListener getUserListener,
      final NetworkServiceListener getAlertsListener,
      final NetworkServiceListener getStoreDetailListener,
      final NetworkServiceListener getFidatyCardsListener, final NetworkServiceListener getBannersListener) {

    // Only exceptions thrown while starting the first request are swallowed here. The callbacks
    // are invoked from the submitted tasks, outside this try, so their exceptions are not caught.
    try {
      if (isGuest) {
        networkInitializationGuest(context, initListener, getConfigListener, getBannersListener);
        // The guest path reports a null store and null URL at once, before config has answered.
        getStoreDetailListener.getStorePerformed(null, null);
      } else {

        getConfig(new NetworkServiceListener() {

          @Override
          public void onNetworkCallFailed(int statusCode) {
            getConfigListener.onNetworkCallFailed(statusCode);
            initListener.onFailure("config failed: " + statusCode);
          }

          @Override
          public void getConfigListFailed(Throwable reason) {
            getConfigListener.getConfigListFailed(reason);
            reason.printStackTrace();
            initListener.onFailure("config list failed: " + reason.getMessage());
          }

          @Override
          public void getConfigFailed(Throwable reason) {
            getConfigListener.getConfigListFailed(reason);
            reason.printStackTrace();
            initListener.onFailure("config failed: " + reason.getMessage());
          }

          @Override
          public void getConfigPerformed(Map<String, ConfigList> configMap) {
            Log.d(TAG, "getConfigPerformed OK");
            getConfigListener.getConfigPerformed(configMap);
            // Credentials come from UserCredentials.loadCredentials, not from the NetworkTask
            // static fields filled by this class's loadCredentials.
            UserCredentials userCredentials = UserCredentials.loadCredentials(context);
            getUser(userCredentials.getUsername(), userCredentials.getPassword(), new NetworkServiceListener() {

              @Override
              public void getUserFailed(Throwable reason) {
                getUserListener.getUserFailed(reason);
                reason.printStackTrace();
                initListener.onFailureUserLogin();
              }

              @Override
              public void onNetworkCallFailed(int statusCode) {
                getUserListener.onNetworkCallFailed(statusCode);
                // HTTP 401 is treated like a failed login and sent to onFailureUserLogin; any
                // other status goes to onFailure with the code.
                if (statusCode == 401) {
                  initListener.onFailureUserLogin();
                } else {
                  initListener.onFailure("user failed: " + statusCode);
                }
              }

              @Override
              public void forcheCaudinePerformed(String forcheUrl) {
                Log.d(TAG, "Start Forche Caudine Procedure...");
                getUserListener.forcheCaudinePerformed(forcheUrl);
              }

              @Override
              public void getUserPerformed(final User user) {
                Log.d(TAG, "getUserPerformed OK");
                getUserListener.getUserPerformed(user);
                // Alerts run on the pooled executor once getUser succeeds. The user object is kept
                // in the closure for the store and points steps.
                getAlerts(new NetworkServiceListener() {

                  @Override
                  public void onNetworkCallFailed(int statusCode) {
                    getAlertsListener.onNetworkCallFailed(statusCode);
                    initListener.onFailure("alerts failed: " + statusCode);
                  }

                  @Override
                  public void getAlertsFailed(Throwable reason) {
                    getAlertsListener.getAlertsFailed(reason);
                    reason.printStackTrace();
                    initListener.onFailure("alerts failed: " + reason.getMessage());
                  }

                  @Override
                  public void getAlertsPerformed(AlertFlyers flyerAlerts, AlertPromoStores promoAlerts,
                      StoreAlerts storeAlerts, WishAlert wishAlert) {
                    Log.d(TAG, "getAlertsPerformed OK");
                    getAlertsListener.getAlertsPerformed(flyerAlerts, promoAlerts, storeAlerts, wishAlert);
                    final StoreDownload storeDownload = new StoreDownload();
                    storeDownload.success = false;
                    Log.d(TAG, "getAlertsPerformed AFTER");
                    // The preferred-store chain starts only when the user has at least one
                    // preferred store URL. With an empty list, initialization continues straight
                    // to the loyalty points step.
                    if (user.getUrlPreferredStores().size() != 0) {
                      // Stores are loaded one after the other, never in parallel: index 0 first,
                      // then index 1 only from index 0's success callback. Example: with three
                      // preferred URLs, indices 0 and 1 are fetched and index 2 is never
                      // requested.
                      String preferredStoreUrl = user.getUrlPreferredStores().get(0);
                      getStoreDetailAsynch(preferredStoreUrl, new NetworkServiceListener() {

                        @Override
                        public void getStorePerformed(Store store, String storeUrl) {
                          Log.d(TAG, "getStorePerformed OK");
                          getStoreDetailListener.getStorePerformed(store, storeUrl);
                          // With exactly one preferred store, the chain goes straight to card
                          // points after it.
                          if (user.getUrlPreferredStores().size() > 1) {
                            String preferredStoreUrl = user.getUrlPreferredStores().get(1);
                            getStoreDetailAsynch(preferredStoreUrl, new NetworkServiceListener() {

                              @Override
                              public void getStorePerformed(Store store, String storeUrl) {
                                Log.d(TAG, "getStorePerformed OK");
                                getStoreDetailListener.getStorePerformed(store, storeUrl);
                                proceedInizialization(user, getFidatyCardsListener, initListener, isSmartphone,
                                    getBannersListener);
                              }

                              @Override
                              public void getStoresFailed(Exception reason, String storeUrl) {
                                Log.d(TAG, "getStoresFailed:" + reason.getMessage());
                                getStoreDetailListener.getStoresFailed(reason, storeUrl);
                                reason.printStackTrace();
                                initListener.onFailure("stores failed: " + reason.getMessage());
                              }

                              @Override
                              public void getStoresFailed(int statusCode, String storeUrl) {
                                Log.d(TAG, "getStoresFailed:" + statusCode);
                                getStoreDetailListener.getStoresFailed(statusCode, storeUrl);
                                initListener.onFailure("stores failed: " + statusCode);
                              }
                            });
                          } else {
                            proceedInizialization(user, getFidatyCardsListener, initListener, isSmartphone,
                                getBannersListener);
                          }
                        }

                        @Override
                        public void getStoresFailed(Exception reason, String storeUrl) {
                          Log.d(TAG, "getStoresFailed:" + reason.getMessage());
                          getStoreDetailListener.getStoresFailed(reason, storeUrl);
                          reason.printStackTrace();
                          initListener.onFailure("stores failed: " + reason.getMessage());
                        }

                        @Override
                        public void getStoresFailed(int statusCode, String storeUrl) {
                          Log.d(TAG, "getStoresFailed:" + statusCode);
                          getStoreDetailListener.getStoresFailed(statusCode, storeUrl);
                          initListener.onFailure("stores failed: " + statusCode);
                        }
                      });
                    } else {
                      proceedInizialization(user, getFidatyCardsListener, initListener, isSmartphone,
                          getBannersListener);
                    }
                  }
                });
              }
            });
          }
        });
      }

    } catch (Exception e1) {
    }
  }

  /**
   * Final steps for a logged-in user. Loads the card point balance from the user's
   * getUrlSaldoPuntiCarte URL, then fetches banners only when isSmartphone is false, and ends with
   * onSuccess. Failure messages here embed the Throwable itself, so its toString, where the other
   * steps use getMessage.
   */
  private void proceedInizialization(User user, final NetworkServiceListener getFidatyCardsListener,
      final NetworkInitListener initListener, final boolean isSmartphone,
      final NetworkServiceListener getBannersListener) {

    getFidatyCardsPoints(user.getUrlSaldoPuntiCarte(), new NetworkServiceListener() {

      @Override
      public void getFidatyCardPointsFailed(Throwable reason) {
        getFidatyCardsListener.getFidatyCardPointsFailed(reason);
        reason.printStackTrace();
        initListener.onFailure("fidaty cards: " + reason);
      }

      @Override
      public void onNetworkCallFailed(int statusCode) {
        getFidatyCardsListener.onNetworkCallFailed(statusCode);
        initListener.onFailure("fidaty cards: " + statusCode);
      }

      @Override
      public void getFidatyCardPointsPerformed(FidatyCardsPoints fidatyCardsPoints) {
        Log.d(TAG, "getFidatyCardPointsPerformed OK");
        getFidatyCardsListener.getFidatyCardPointsPerformed(fidatyCardsPoints);

          // Smartphones skip banners here, while the guest path decides by whether
          // getBannersListener is null. On a non-smartphone, getBannersListener must be non-null
          // or its first callback throws.
          if (!isSmartphone) {

            getHomepageBanner(new NetworkServiceListener() {

              @Override
              public void onNetworkCallFailed(int statusCode) {
                getBannersListener.onNetworkCallFailed(statusCode);
                initListener.onFailure("banners failed: " + statusCode);
              }

              @Override
              public void getHomepagePromoFailed(Throwable t) {
                getBannersListener.getHomepagePromoFailed(t);
                t.printStackTrace();
                initListener.onFailure("banners failed: " + t.getMessage());
              }

              @Override
              public void getHomepagePromoPerformed(HomepageBanners banners) {
                Log.d(TAG, "getHomepagePromoPerformed OK");
                getBannersListener.getHomepagePromoPerformed(banners);
                initListener.onSuccess();
              }
            });
          } else {
            initListener.onSuccess();
          }

      }
    });
  }

  /**
   * Login request on the single-thread interactive executor, so it queues behind any interactive
   * call already submitted.
   */
  public void getUser(String username, String password, NetworkServiceListener listener) {

    GetUserTask task = new GetUserTask(username, password, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Token update, registration and unregistration all go to the three-thread pool. Two of them
   * submitted back to back can run concurrently and finish in either order.
   */
  public void updatePushNotificationToken(String oldToken, String newToken, NetworkServiceListener listener) {

    UpdatePushNotificationTokenTask task = new UpdatePushNotificationTokenTask(oldToken, newToken, listener);
    mExecutor.execute(task);
  }

  public void unregisterPushNotificationToken(NetworkServiceListener listener) {

    UnregisterPushNotificationTokenTask task = new UnregisterPushNotificationTokenTask(listener);
    mExecutor.execute(task);
  }

  public void registerPushNotificationToken(NetworkServiceListener listener, String regId) {

    RegisterPushNotificationTokenTask task = new RegisterPushNotificationTokenTask(listener, regId);
    mExecutor.execute(task);
  }

  /**
   * Delegates to the static NetworkTask.logout; the executors and the shared instance are left as
   * they are.
   */
  public void logout() {

    NetworkTask.logout();
  }

  /**
   * Runs on the interactive queue, so the preferred-store update is ordered after any earlier
   * interactive call such as getUser.
   */
  public void putPreferredStore(String code1, String code2, NetworkServiceListener listener) {

    PutPreferredStoreTask task = new PutPreferredStoreTask(code1, code2, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Coordinates and distance are passed through as strings, with no parsing or validation in this
   * method.
   */
  public void getGeoStoresNearest(String latitude, String longitude, String distance, NetworkServiceListener listener) {

    GetGeoStoresNearestTask task = new GetGeoStoresNearestTask(latitude, longitude, distance, listener);
    mInteractiveExecutor.execute(task);
  }

  public void getStoresSearchOvertimeDate(String codes, NetworkServiceListener listener) {

    GetStoresSearchOvertimeDateTask task = new GetStoresSearchOvertimeDateTask(codes, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Chooses the request by which filters are non-empty. With a date, it builds a query string for
   * GetStoresBySearchWithDateTask; without one, it passes the town to GetStoresBySearchTask. data
   * must be non-null, and comune too when data is non-empty, since length() is called on them.
   */
  public void getStoresBySearch(String comune, String data, NetworkServiceListener listener) {

    if (data.length() > 0) {
      List<NameValuePair> params = new ArrayList<NameValuePair>();

      // An empty town is left out rather than sent as an empty value, so the query then carries
      // only the date.
      if (comune.length() > 0) {
        NameValuePair cityParam = new BasicNameValuePair("comune", comune);
        NameValuePair dateParam = new BasicNameValuePair("quando", data);
        params.add(cityParam);
        params.add(dateParam);
      } else {
        NameValuePair dateParam = new BasicNameValuePair("quando", data);
        params.add(dateParam);
      }

      // URLEncodedUtils.format joins the pairs with '&' and form-encodes them in UTF-8. Example:
      // comune "San Donato" and data "x" give "comune=San+Donato&quando=x".
      String queryString = URLEncodedUtils.format(params, "utf-8");
      GetStoresBySearchWithDateTask task = new GetStoresBySearchWithDateTask(queryString, listener);
      mInteractiveExecutor.execute(task);
    } else {
      // Here comune may be empty, and it is passed as given, with no encoding in this method.
      GetStoresBySearchTask task = new GetStoresBySearchTask(comune, listener);
      mInteractiveExecutor.execute(task);
    }

  }

  /**
   * Same task as getStoreDetailAsynch but on the single-thread interactive queue. The Asynch
   * variant uses the three-thread pool, so it does not wait behind interactive calls.
   */
  public void getStoreDetail(String url, NetworkServiceListener listener) {

    GetStoreDetailTask task = new GetStoreDetailTask(url, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Used by the startup chain, whose store lookups therefore run on the pool rather than the
   * interactive queue.
   */
  public void getStoreDetailAsynch(String url, NetworkServiceListener listener) {

    GetStoreDetailTask task = new GetStoreDetailTask(url, listener);
    mExecutor.execute(task);
  }

  public void getPromoSections(String storeCode, NetworkServiceListener listener) {

    GetPromoSectionsTask task = new GetPromoSectionsTask(storeCode, listener);
    mInteractiveExecutor.execute(task);
  }

  public void getPromoCategories(String sectionUrl, NetworkServiceListener listener) {

    GetPromoCategoriesTask task = new GetPromoCategoriesTask(sectionUrl, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Builds the same task as the two-argument overload below.
   */
  public void getPromoItems(String promoItemsUrl, NetworkServiceListener listener, String cacheDir) {

    GetPromoItemsTask task = new GetPromoItemsTask(promoItemsUrl, listener);
    mInteractiveExecutor.execute(task);
  }

  public void getPromoItems(String promoItemsUrl, NetworkServiceListener listener) {

    GetPromoItemsTask task = new GetPromoItemsTask(promoItemsUrl, listener);
    mInteractiveExecutor.execute(task);
  }

  public void getSearchItems(String storeCode, String query, NetworkServiceListener listener) {

    GetSearchItemsTask task = new GetSearchItemsTask(storeCode, query, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Runs on the interactive queue even when called from the startup chain, so card points wait for
   * any pending interactive request.
   */
  public void getFidatyCardsPoints(String url, NetworkServiceListener listener) {

    GetFidatyCardsPointsTask task = new GetFidatyCardsPointsTask(url, listener);
    mInteractiveExecutor.execute(task);
  }

  public void getConfigList(String url, NetworkServiceListener listener) {

    GetConfigListTask task = new GetConfigListTask(url, listener);
    mExecutor.execute(task);
  }

  /**
   * Takes no URL of its own and is the first step of both startup chains.
   */
  public void getConfig(NetworkServiceListener listener) {

    GetConfigTask task = new GetConfigTask(listener);
    mExecutor.execute(task);
  }

  public void getAlertConfigs(NetworkServiceListener listener) {

    GetAlertConfigsTask task = new GetAlertConfigsTask(listener);
    mExecutor.execute(task);
  }

  public void enableAlertConfigs(boolean enable, NetworkServiceListener listener) {

    EnableAlertConfigTask task = new EnableAlertConfigTask(enable, listener);
    mExecutor.execute(task);
  }

  /**
   * Image downloads share the two low-priority threads with catalogue zips, so at most two such
   * downloads run at once.
   */
  public void getImage(String url, NetworkServiceListener listener) {

    GetImageTask task = new GetImageTask(url, listener);
    mImageExecutor.execute(task);
  }
  
  /**
   * A catalogue zip holds one of the two image threads until it finishes, leaving only one for
   * images meanwhile.
   */
  public void getCatalogueZip(String url, NetworkServiceListener listener, Date lastModified) {

    GetCatalogueZipTask task = new GetCatalogueZipTask(url, listener, lastModified);
    mImageExecutor.execute(task);
  }

  /**
   * Variant that hands the task a lastModified date along with the URL; the plain overload omits
   * it.
   */
  public void getImage(String url, NetworkServiceListener listener, Date lastModified) {

    GetImageTask task = new GetImageTask(url, listener, lastModified);
    mImageExecutor.execute(task);
  }

  public void getStoresWithPromoAlertsTask(NetworkServiceListener listener) {

    GetStoresWithPromoAlertsTask task = new GetStoresWithPromoAlertsTask(listener);
    mExecutor.execute(task);
  }

  public void getStoreAlertsTask(NetworkServiceListener listener) {

    GetStoreAlertsTask task = new GetStoreAlertsTask(listener);
    mExecutor.execute(task);
  }

  public void getHandbillAlertsTask(NetworkServiceListener listener) {

    GetHandBillAlertsTask task = new GetHandBillAlertsTask(listener);
    mExecutor.execute(task);
  }

  /**
   * PDF downloads go through the interactive queue and so hold back other interactive calls until
   * they finish.
   */
  public void getPdf(String url, NetworkServiceListener listener) {

    GetPdfTask task = new GetPdfTask(url, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Profile save on the interactive queue, ordered after earlier interactive calls.
   */
  public void setUser(User user, NetworkServiceListener listener) {

    SetUserTask task = new SetUserTask(user, listener);
    mInteractiveExecutor.execute(task);
  }

  public void deleteAlertConfig(String id, NetworkServiceListener listener) {

    DeleteAlertConfigTask task = new DeleteAlertConfigTask(id, listener);
    mInteractiveExecutor.execute(task);
  }

  /**
   * Funzione che serve ad aggiungere o modificare un alert di configurazione
   * 
   * @param alertConfig
   *          nel caso di update è un un alertConfig con ID, nel caso di invio di
   *          una nuova richiesta è un alertConfig senza ID e con url
   * @param listener
   */
  public void setAlertConfig(AlertConfig alertConfig, NetworkServiceListener listener) {

    SetAlertConfigTask task = new SetAlertConfigTask(alertConfig, listener);
    mInteractiveExecutor.execute(task);

  }

  public void getPromoAlertItemsTask(String storeUrl, NetworkServiceListener listener) {

    GetPromoAlertItemsTask task = new GetPromoAlertItemsTask(storeUrl, listener);
    mExecutor.execute(task);
  }

  /**
   * Alerts and banners run on the pool; inside the startup chains they start only after the
   * preceding step succeeds.
   */
  public void getAlerts(NetworkServiceListener listener) {

    GetAlertsTask task = new GetAlertsTask(listener);
    mExecutor.execute(task);
  }

  public void getHomepageBanner(NetworkServiceListener listener) {

    GetHomepageBannerTask task = new GetHomepageBannerTask(listener);
    mExecutor.execute(task);
  }

  /**
   * Recupera le informazioni relative ad una carta di cui si conosce il
   * contenuto ma non il punteggio
   * 
   * @param id
   * @param listener
   */
  public void getRewardInfo(String id, NetworkServiceListener listener) {

    GetRewardInfoTask task = new GetRewardInfoTask(id, listener);
    mExecutor.execute(task);
  }

  /**
   * Recupera le carte fedelta della carta passata come parametro
   * 
   * @param url
   * @param listener
   */
  public void getRewards(String url, NetworkServiceListener listener) {

    GetRewardsTask task = new GetRewardsTask(url, listener);
    mExecutor.execute(task);
  }

  /**
   * Recupera le informazioni relative alla donazione di fidaty
   * 
   * @param listener
   */
  public void getDonateInfo(NetworkServiceListener listener) {

    GetDonateInfoTask task = new GetDonateInfoTask(listener);
    mExecutor.execute(task);
  }

  /**
   * Recupera le carte collegate con l'utente
   * 
   * @param listener
   */
  public void getLinkedCard(NetworkServiceListener listener, String codCarta) {

    GetLinkedCardTask task = new GetLinkedCardTask(listener, codCarta);
    mExecutor.execute(task);
  }

  public void getRewardsRange(NetworkServiceListener listener) {

    GetRewardsRangeTask task = new GetRewardsRangeTask(listener);
    mExecutor.execute(task);
  }

  public void getRewardsCatalogue(String id, NetworkServiceListener listener) {

    GetRewardsCatalogueTask task = new GetRewardsCatalogueTask(id, listener);
    mExecutor.execute(task);
  }

  /**
   * The points range is passed as two ints without checking that minPoints is at most maxPoints.
   */
  public void getRewardsSearch(int minPoints, int maxPoints, String description, NetworkServiceListener listener) {

    GetRewardsSearchTask task = new GetRewardsSearchTask(minPoints, maxPoints, description, listener);
    mExecutor.execute(task);
  }

  public void getReward(String id, NetworkServiceListener listener) {

    GetRewardTask task = new GetRewardTask(id, listener);
    mExecutor.execute(task);

  }

  /**
   * Reuses GetRewardTask through its constructor with a URL and an id; getReward above uses the
   * one with the id alone.
   */
  public void getPdfReward(String url, String id, NetworkServiceListener listener) {

    GetRewardTask task = new GetRewardTask(url, id, listener);
    mExecutor.execute(task);

  }

  public void getRewardsCatalogueValidity(NetworkServiceListener listener) {

    GetRewardsCatalogueValidityTask task = new GetRewardsCatalogueValidityTask(listener);
    mExecutor.execute(task);

  }

  public void getNearestRewards(String fidatyCardCode, NetworkServiceListener listener) {

    GetNearestRewardsTask task = new GetNearestRewardsTask(fidatyCardCode, listener);
    mExecutor.execute(task);

  }

  public void getCatalogueMultimedia(NetworkServiceListener listener) {

    GetCatalogueMultimediaTask task = new GetCatalogueMultimediaTask(this, listener);
    mExecutor.execute(task);

  }

  public void getMailAddress(String fidatyCardCode, NetworkServiceListener listener) {

    GetMailAddressTask task = new GetMailAddressTask(fidatyCardCode, listener);
    mExecutor.execute(task);

  }

  /**
   * Picks the PostReservationTask constructor by type: AT_HOME adds a true flag, and every other
   * type uses the two-argument form. getReservationType must be non-null because equals is called
   * on it.
   */
  public void postReservation(Reservation reservation, NetworkServiceListener listener) {

    PostReservationTask task;
    if (reservation.getReservationType().equals(Reservation.ReservationType.AT_HOME)) {
      task = new PostReservationTask(reservation, listener, true);
    } else {
      task = new PostReservationTask(reservation, listener);
    }
    mExecutor.execute(task);

  }

  public void getPDFRewards(NetworkServiceListener listener) {

    GetPDFRewardsTask task = new GetPDFRewardsTask(listener);
    mExecutor.execute(task);

  }

  public void getOne2OneSettings(NetworkServiceListener listener) {

    GetOne2OneSettingsTask task = new GetOne2OneSettingsTask(listener);
    mExecutor.execute(task);

  }

  public void getOne2OneCategories(String storeCode, String celiacCategory, NetworkServiceListener listener) {

    GetOne2OneCategoriesTask task = new GetOne2OneCategoriesTask(storeCode, celiacCategory, listener);
    mExecutor.execute(task);

  }

  /**
   * This method, searchOne2OnePromotions, getOne2OneNewPromotions and
   * getOne2OnePromotionWithBarcode all build GetOne2OnePromotionsTask and differ only in
   * constructor and arguments. Here the category is set and the query is null.
   */
  public void getOne2OnePromotions(String storeCode, String categoryName, NetworkServiceListener listener) {

    GetOne2OnePromotionsTask task = new GetOne2OnePromotionsTask(storeCode, categoryName, null, listener);
    mExecutor.execute(task);

  }

  public void getOne2OneSpecialPromotions(String storeCode, String flag, NetworkServiceListener listener) {

    GetOne2OneSpecialPromotionsTask task = new GetOne2OneSpecialPromotionsTask(storeCode, flag, listener);
    mExecutor.execute(task);
  }

  public void getOne2OneSlotMachine(NetworkServiceListener listener, String storeCode, String cardNumber) {

    GetOne2OneSlotMachineTask task = new GetOne2OneSlotMachineTask(storeCode, cardNumber, listener);
    mExecutor.execute(task);

  }

  public void getOne2OneSlotMachineActive(NetworkServiceListener listener) {

    GetOne2OneSlotMachineActiveTask task = new GetOne2OneSlotMachineActiveTask(listener);
    mExecutor.execute(task);

  }

  public void checkFidatyCard(String cardNumber, NetworkServiceListener listener) {

    CheckFidatyCardTask task = new CheckFidatyCardTask(cardNumber, listener);
    mExecutor.execute(task);
  }

  /**
   * Category null and query set, the reverse of getOne2OnePromotions.
   */
  public void searchOne2OnePromotions(String storeCode, String query, NetworkServiceListener listener) {

    GetOne2OnePromotionsTask task = new GetOne2OnePromotionsTask(storeCode, null, query, listener);
    mExecutor.execute(task);
  }

  /**
   * Uses the constructor that takes only the store code and listener.
   */
  public void getOne2OneNewPromotions(String storeCode, NetworkServiceListener listener) {

    GetOne2OnePromotionsTask task = new GetOne2OnePromotionsTask(storeCode, listener);
    mExecutor.execute(task);
  }

  /**
   * Uses the three-argument constructor with the barcode in second place.
   */
  public void getOne2OnePromotionWithBarcode(String storeCode, String barCode, NetworkServiceListener listener) {

    GetOne2OnePromotionsTask task = new GetOne2OnePromotionsTask(storeCode, barCode, listener);
    mExecutor.execute(task);

  }

  public void getOne2OneActivePromotions(String cardNumber, String storeCode, NetworkServiceListener listener) {

    GetOne2OneActivePromotionsTask task = new GetOne2OneActivePromotionsTask(cardNumber, storeCode, listener);
    mExecutor.execute(task);
  }

  public void addOne2OnePromotionToCard(String cardNumber, One2OnePromotion promotion, NetworkServiceListener listener) {

    AddOne2OnePromotionToCardTask task = new AddOne2OnePromotionToCardTask(cardNumber, promotion, listener);
    mExecutor.execute(task);
  }

  public void deleteOne2OnePromotionFromCard(String cardNumber, One2OnePromotion promotion,
      NetworkServiceListener listener) {

    DeleteOne2OnePromotionFromCardTask task = new DeleteOne2OnePromotionFromCardTask(cardNumber, promotion, listener);
    mExecutor.execute(task);

  }

  public String getUserAgentString() {
    return NetworkUtils.getUserAgentString();
  }

  /**
   * Outcome of networkInitialization. onSuccess comes after the last step, and onFailureUserLogin
   * when getUser fails or answers 401. onFailure carries a step-prefixed message for any other
   * failure.
   */
  public interface NetworkInitListener {
    public void onSuccess();

    public void onFailure(String message);

    public void onFailureUserLogin();
  }

  /**
   * Static field on NetworkTask, so the directory is shared by all tasks regardless of which
   * instance set it.
   */
  public void setCacheDir(File cacheDir) {
    NetworkTask.mCacheDir = cacheDir;
  }

  /**
   * Both getters return the static values set by loadCredentials. getPassword therefore still
   * carries the six-character prefix that getEncodingCredentials strips.
   */
  public String getUsername() {
    return NetworkTask.mUsername;
  }

  public String getPassword() {
    return NetworkTask.mPassword;
  }

  /**
   * True only when both static fields are non-null; empty values still count as present.
   */
  public boolean hasCredentials() {
    return NetworkTask.mUsername != null && NetworkTask.mPassword != null;
  }
  
  /**
   * Sets a static flag on NetworkTask shared by every task; passing false clears it again.
   */
  public void abortedDownloadCatalogue(boolean abort){
    NetworkTask.mAborted = abort;
  }
  
  public void postDonation(DonationData donation, NetworkServiceListener listener){
    
    PostDonationTask task = new PostDonationTask(donation, listener);
    mExecutor.execute(task);
  }
  
  /**
   * Fire-and-forget: the task gets no listener, so the caller learns nothing of its outcome.
   */
  public void logSectionTask(String functionality, String step, String xParams){
    
    LogSectionTask logTask = new LogSectionTask(functionality, step, xParams);
    mExecutor.execute(logTask);
  }
  
  public void getInAppNotification(String functionality, NetworkServiceListener listener){
    
    InAppNotificationTask task = new InAppNotificationTask(functionality, listener);
    mExecutor.execute(task);
  }
  
  public void getTalkWithUs(NetworkServiceListener listener){
    
    GetTalkWithUsTask task = new GetTalkWithUsTask(listener);
    mExecutor.execute(task);
  }
  
  public void postTalkWithUs(NetworkServiceListener listener, String reason, String message){
    
    PostTalkWithUsTask task = new PostTalkWithUsTask(listener, reason, message);
    mExecutor.execute(task);
  }
  
  //Dictionary requests
  public void downloadDictionaries(final Context context){
    
    // Catches only exceptions thrown while building or submitting the DictionaryTask; the download
    // itself runs later on the pool.
    try{
      DictionaryTask task = new DictionaryTask(new NetworkServiceListener() {
        
        @Override
        public void downloadDictionariesPerformed(final List<DictionaryItem> dictionaryItems) {
          
          // A Looper is needed on this worker thread to start the AsyncTasks below
          Looper.prepare();
          // An exception while starting one item ends the loop, so later items are not started,
          // and the exception is only printed.
          try{
            for(DictionaryItem dictionaryItem : dictionaryItems){
            
              // Each item gets the same context; the item downloads report to no listener in this
              // service.
              new DownloadDictionaryItemTask(dictionaryItem, context).execute();
            }
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      // DictionaryTask runs on the pool, while the item downloads it triggers run as AsyncTasks
      // outside this service's executors.
      mExecutor.execute(task);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void getShoppingListUserSharing(NetworkServiceListener listener, String listId) {

    GetShoppingListUserSharing task = new GetShoppingListUserSharing(listener, listId);
    mExecutor.execute(task);
  }
  
  public void getShoppingListBadge(NetworkServiceListener listener, String listId) {

    GetShoppingListBadge task = new GetShoppingListBadge(listener, listId);
    mExecutor.execute(task);
  }

  /**
   * Query, barcode and the two int arguments go to the task unchanged.
   */
  public void getShoppingListSuggestions(NetworkServiceListener listener, String query, String barcode, int firstRaw,
      int serviceCallNum) {

    GetShoppingListSuggestions task = new GetShoppingListSuggestions(listener, query, barcode, firstRaw, serviceCallNum);
    mExecutor.execute(task);
  }

  public void postShoppingListSharing(NetworkServiceListener listener, String listId, String username, String message) {

    PostShoppingListSharing task = new PostShoppingListSharing(listener, listId, username, message);
    mExecutor.execute(task);
  }

  public void postShoppingListUnsharing(NetworkServiceListener listener, String listId, String sharingId) {

    PostShoppingListUnsharing task = new PostShoppingListUnsharing(listener, listId, sharingId);
    mExecutor.execute(task);
  }
  
  /**
   * Accept, decline and leave each take only the list id and run on the pool. Two of them for the
   * same list can be in flight at once and complete in any order.
   */
  public void acceptShoppingListSharing(NetworkServiceListener listener, String listId){
    
    AcceptShoppingListSharing task = new AcceptShoppingListSharing(listener, listId);
    mExecutor.execute(task);
  }
  
  public void declineShoppingListSharing(NetworkServiceListener listener, String listId){
    
    DeclineShoppingListSharing task = new DeclineShoppingListSharing(listener, listId);
    mExecutor.execute(task);
  }
  
  public void leaveShoppingListSharing(NetworkServiceListener listener, String listId){
    
    LeaveShoppingListSharing task = new LeaveShoppingListSharing(listener, listId);
    mExecutor.execute(task);
  }
  
  /**
   * Both addresses go to the task as given; this method does not compare them.
   */
  public void forgotPassword(NetworkServiceListener listener, String email, String confermaEmail) {

    ForgotPasswordTask task = new ForgotPasswordTask(listener, email, confermaEmail);
    mExecutor.execute(task);
  }

  public void getFidatyInfoComplete(NetworkServiceListener listener) {

    NCFGetFidatyInfo task = new NCFGetFidatyInfo(listener);
    mExecutor.execute(task);
  }

  /**
   * Profile read and write both run on the three-thread pool, so a get issued right after a put
   * can run before the put finishes.
   */
  public void getUserProfileInformation(String username, NetworkServiceListener listener) {

    GetUserProfileInformation task = new GetUserProfileInformation(username, listener);
    mExecutor.execute(task);
  }

  public void putUserProfileInformation(String username, UserProfileInformation userInformation,
      NetworkServiceListener listener) {

    PutUserProfileInformation task = new PutUserProfileInformation(username, userInformation, listener);
    mExecutor.execute(task);
  }

  public void getTaxCodeInformation(String username, String taxCode, NetworkServiceListener listener) {

    GetTaxCodeInformation task = new GetTaxCodeInformation(username, taxCode, listener);
    mExecutor.execute(task);
  }

  public void getNations(NetworkServiceListener listener) {

    GetNations task = new GetNations(listener);
    mExecutor.execute(task);
  }

  public void getProvinces(NetworkServiceListener listener) {

    GetProvinces task = new GetProvinces(listener);
    mExecutor.execute(task);
  }

  /**
   * getCities takes a province code and getZipCodes a province and a city code, all passed as ints
   * unchanged.
   */
  public void getCities(int provinceCode, NetworkServiceListener listener) {

    GetCities task = new GetCities(provinceCode, listener);
    mExecutor.execute(task);
  }

  public void getZipCodes(int provinceCode, int cityCode, NetworkServiceListener listener) {

    GetZipCodes task = new GetZipCodes(provinceCode, cityCode, listener);
    mExecutor.execute(task);
  }

  public void postNCFDonationData(NetworkServiceListener listener, NCFDonationData ncfDonationData) {

    NCFPostDonationTask task = new NCFPostDonationTask(listener, ncfDonationData);
    mExecutor.execute(task);
  }

  /**
   * The list call takes a card number; the special-initiative calls below each take a URL string
   * rather than building one here.
   */
  public void getIniziativeSpecialiList(String cardNumber, NetworkServiceListener listener) {
    
    GetIniziativaSpecialeTask task = new GetIniziativaSpecialeTask(cardNumber, listener);
    mExecutor.execute(task);
  }

  public void getIniziativeSpecialiData(String serviceUrl, NetworkServiceListener listener) {
    
    GetIniziativaSpecialeDataTask task = new GetIniziativaSpecialeDataTask(serviceUrl, listener);
    mExecutor.execute(task);
  }

  public void getIniziativeSpecialiCartoline(String urlCartoline, NetworkServiceListener listener) {
    
    GetIniziativaSpecialeCartolineTask task = new GetIniziativaSpecialeCartolineTask(urlCartoline, listener);
    mExecutor.execute(task);
  }

  public void getIniziativeSpecialiPremi(String urlPremi, NetworkServiceListener listener) {
    
    GetIniziativaSpecialePremiTask task = new GetIniziativaSpecialePremiTask(urlPremi, listener);
    mExecutor.execute(task);
  }

  public void getIniziativeSpecialiPremiDettaglio(String urlDettaglio, NetworkServiceListener listener) {
    
    GetIniziativaSpecialePremiDettaglioTask task = new GetIniziativaSpecialePremiDettaglioTask(urlDettaglio, listener);
    mExecutor.execute(task);
  }

  /**
   * Inner class holding two flags; networkInitialization creates one after alerts succeed and sets
   * success to false.
   */
  class StoreDownload {

    boolean finished;
    boolean success;
  }

}
