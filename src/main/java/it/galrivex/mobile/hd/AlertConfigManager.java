package it.galrivex.mobile.hd;

import android.content.Context;

import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.push.PushRegistrationUtils;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;
import it.galrivex.mobile.utils.DLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlertConfigManager {

    /**
     * Static lookup tables filled once by the static block: 0 maps to "Push" and 1 to "none", and
     * the reverse map holds the same pairs.
     */
    private static Map<Integer, String> mIndexToChannelsMap;
    private static Map<String, Integer> mChannelsToIndexMap;
    private Context mContext;
    private AlertConfigEventsReceiver mAlertEventsReceiver;
    /**
     * Results of checkForFreeGrmSlot: 1 to 3 name the first empty category slot, -1 means all
     * three are filled and -3 means all are empty.
     */
    private final int FIRST_SLOT_AVAILABLE = 1;
    private final int SECOND_SLOT_AVAILABLE = 2;
    private final int THIRD_SLOT_AVAILABLE = 3;
    private final int NO_SLOTS_AVAILABLE = -1;
    private final int ALL_SLOTS_AVAILABLE = -3;
    /**
     * Push registration id written by setupPushRecipient and read right afterwards by verifyAlert;
     * null means no registration is available.
     */
    private String mDestPush;
    /**
     * Channel index for which postAlertConfig makes no server call; updateAlert lets it through
     * even though verifyAlert rejects it.
     */
    private static int CHANEL_INDEX_NONE = 1;

    static {
        Map<Integer, String> intToChannelMap = new HashMap<Integer, String>();
        intToChannelMap.put(0, "Push");
        intToChannelMap.put(CHANEL_INDEX_NONE, "none");
        setIndexToChannelsMap(Collections.unmodifiableMap(intToChannelMap));
        Map<String, Integer> channelToIntMap = new HashMap<String, Integer>();
        channelToIntMap.put("Push", 0);
        // The literal 1 matches CHANEL_INDEX_NONE only while that field keeps its initial value.
        channelToIntMap.put("none", 1);
        setChannelsToIndexMap(Collections.unmodifiableMap(channelToIntMap));
    }

    public AlertConfigManager(Context applicationContext, AlertConfigEventsReceiver alertRecorder){
        mContext = applicationContext;
        mAlertEventsReceiver = alertRecorder;
    }

    /**
     * Returns the Promo alert for storeCode only when the shared list holds exactly one; zero
     * matches and several matches both give null.
     */
    public static AlertConfig searchForRegisteredPromoAlert(String storeCode){
        AlertConfigs alertFilteredConfigs = HDUtils.filterAlertConfigsByType(Commons.getInstance().getAlertConfigs(), "Promo");
        alertFilteredConfigs = HDUtils.filterAlertConfigsByStore(alertFilteredConfigs, storeCode);
        return alertFilteredConfigs.getAlertConfigs().size() == 1? alertFilteredConfigs.getAlertConfigs().get(0) : null;
    }

    /**
     * Returns channel 0 when the config exists, its channel is Push, and either it is not a Promo
     * alert or the item's category is registered in it (a null item counts as registered); every
     * other case gives -1. Because && binds tighter than ||, the category check applies only to
     * Promo alerts.
     */
    public static int processAlertConfig(AlertConfig alertConfig, PromoItem promoitem) {
        int channel = -1;
        if(alertConfig != null && (!alertConfig.getTipoAlert().equals("Promo")
                || alertConfig.getTipoAlert().equals("Promo") && checkForRegisteredCategories(promoitem, alertConfig))
                && alertConfig.getCanale().equals("Push") )
            channel = 0;
        return channel;
    }

    /**
     * A null promoItem counts as a match. Otherwise the result is true when the item's grm and
     * subgrm equal the pair in any one slot, e.g. "A"/"B" matches slot 2 holding "A"/"B" even if
     * slot 1 holds "A"/"C". The item's grm and subgrm must be non-null, since equals is called on
     * them.
     */
    public static boolean checkForRegisteredCategories(PromoItem promoItem, AlertConfig alertConfig){
        return promoItem == null?true:(promoItem.getGrm().equals(alertConfig.getGrm1()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm1()))||
                (promoItem.getGrm().equals(alertConfig.getGrm2()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm2()))||
                (promoItem.getGrm().equals(alertConfig.getGrm3()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm3()))?true:false;
    }

    /**
     * Refreshes mDestPush from the push registration utility; verifyAlert reads it immediately
     * after this call.
     */
    public void setupPushRecipient(AlertConfig alertConfig){
        mDestPush = PushRegistrationUtils.getRegistrationId(mContext);
    }

    /**
     * A slot counts as free only when both its grm and its subgrm are null. Example: slot 1 filled
     * and slots 2 and 3 empty gives SECOND_SLOT_AVAILABLE (2). All six null gives
     * ALL_SLOTS_AVAILABLE (-3); that case is tested first, so an empty config never reports slot
     * 1.
     */
    public int checkForFreeGrmSlot(AlertConfig alertConfig){
        return alertConfig.getGrm1() == null && alertConfig.getGrm2() == null
                && alertConfig.getGrm3() == null && alertConfig.getSubGrm1() == null
                && alertConfig.getSubGrm2() == null && alertConfig.getSubGrm3() == null? ALL_SLOTS_AVAILABLE
                : (alertConfig.getGrm1() == null && alertConfig.getSubGrm1() == null)? FIRST_SLOT_AVAILABLE
                : (alertConfig.getGrm2() == null && alertConfig.getSubGrm2() == null)? SECOND_SLOT_AVAILABLE
                : (alertConfig.getGrm3() == null && alertConfig.getSubGrm3() == null)? THIRD_SLOT_AVAILABLE : NO_SLOTS_AVAILABLE;
    }

    /**
     * Clears only the first slot whose pair equals the item's, edits alertConfig in place and
     * returns the same object. A null item, or no match, leaves it unchanged.
     */
    public AlertConfig deleteSlot(PromoItem promoItem, AlertConfig alertConfig){
        if(promoItem != null){
            if(promoItem.getGrm().equals(alertConfig.getGrm1()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm1())){
                alertConfig.setGrm1(null);
                alertConfig.setSubGrm1(null);
            }else if(promoItem.getGrm().equals(alertConfig.getGrm2()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm2())){
                alertConfig.setGrm2(null);
                alertConfig.setSubGrm2(null);
            }else if(promoItem.getGrm().equals(alertConfig.getGrm3()) && promoItem.getSubGrm().equals(alertConfig.getSubGrm3())){
                alertConfig.setGrm3(null);
                alertConfig.setSubGrm3(null);
            }
        }
        return alertConfig;
    }

    public void updatePromoAlertByGrmSubgrm(AlertConfig alertConfig, String grm, String subgrm){
        // An unknown channel name has no entry in the map, so unboxing the null lookup throws a
        // NullPointerException.
        int channelIndex = getChannelsToIndexMap().get(alertConfig.getCanale());
        // A throwaway PromoItem lets deleteSlot match on the given grm and subgrm.
        PromoItem pi = new PromoItem();
        pi.setGrm(grm);
        pi.setSubGrm(subgrm);
        AlertConfig newAlertConfig = deleteSlot(pi, alertConfig);
        mAlertEventsReceiver.showProgressAsync();
        // The config is posted again only when some slot still holds a category. Example: with
        // slots 1 and 2 filled, removing slot 2 leaves slot 1, so the config is re-posted;
        // removing the last category leaves the server entry deleted.
        deleteAlert(newAlertConfig, checkForFreeGrmSlot(newAlertConfig) != ALL_SLOTS_AVAILABLE, channelIndex);
    }

    /**
     * Applies the user's channel choice to an existing alert. A Push choice first needs a
     * registration id, while the none channel passes straight through.
     */
    public void updateAlert(AlertConfig alertConfig, PromoItem promoItem, int channelIndex){
        mAlertEventsReceiver.showProgressAsync();
        if(alertConfig != null){
            if(verifyAlert(channelIndex, alertConfig) || channelIndex == CHANEL_INDEX_NONE){
                if(alertConfig.getTipoAlert().equals("Promo")) {
                    // Item already registered: for Push, the whole config is deleted and posted
                    // again with its new recipient. For none, its slot is cleared and the server
                    // entry deleted; postAlertConfig then only reloads the list, since it never
                    // posts for none.
                    if (checkForRegisteredCategories(promoItem, alertConfig)) {
                        if (channelIndex != 1)
                            deleteAlert(alertConfig, true, channelIndex);
                        else {
                            deleteSlot(promoItem, alertConfig);
                            deleteAlert(alertConfig, checkForFreeGrmSlot(alertConfig) != ALL_SLOTS_AVAILABLE, channelIndex);
                        }
                    } else {
                        // An unregistered category with channel "none" needs no server call; it
                        // only hides progress and closes the dialog.
                        if (channelIndex != CHANEL_INDEX_NONE) {
                            // Item not registered and channel Push: the category goes into the
                            // first free slot, or the user is warned when all three slots are
                            // taken.
                            int freeSlot = checkForFreeGrmSlot(alertConfig);
                            if (freeSlot != NO_SLOTS_AVAILABLE) {
                                if (freeSlot == FIRST_SLOT_AVAILABLE) {
                                    alertConfig.setGrm1(promoItem.getGrm());
                                    alertConfig.setSubGrm1(promoItem.getSubGrm());
                                } else if (freeSlot == SECOND_SLOT_AVAILABLE) {
                                    alertConfig.setGrm2(promoItem.getGrm());
                                    alertConfig.setSubGrm2(promoItem.getSubGrm());
                                } else if (freeSlot == THIRD_SLOT_AVAILABLE) {
                                    alertConfig.setGrm3(promoItem.getGrm());
                                    alertConfig.setSubGrm3(promoItem.getSubGrm());
                                }
                                // The server entry is replaced by deleting it and posting the
                                // edited config.
                                deleteAlert(alertConfig, true, channelIndex);
                            } else {
                                mAlertEventsReceiver.hideProgressAsync();
                                String title = mContext.getString(R.string.warning);
                                String msg = mContext.getString(R.string.max_3_product_categories);
                                mAlertEventsReceiver.showUserDialog(title, msg);
                            }
                        } else {
                            mAlertEventsReceiver.hideProgressAsync();
                            mAlertEventsReceiver.dismissCallerDialog();
                        }
                    }
                }else{
                    // Non-Promo alerts have no category slots, so they are deleted and posted
                    // again on the chosen channel; for none, only the reload follows the delete.
                    deleteAlert(alertConfig, true, channelIndex);
                }
            }else{
                // Push was chosen without a registration id; verifyAlert has already warned the
                // user, so this only closes the dialog and refreshes.
                mAlertEventsReceiver.hideProgressAsync();
                mAlertEventsReceiver.dismissCallerDialog();
                mAlertEventsReceiver.updateData();
            }
        }
    }

    /**
     * Only index 0 is handled: it stamps the registration id and the Push channel onto the config.
     * Any other index, including none, returns false without side effects.
     */
    private boolean verifyAlert(int channelIndex, AlertConfig alertConfig){
        boolean verified = false;
        switch(channelIndex){
            case 0:
                setupPushRecipient(alertConfig);
                if(mDestPush != null){
                    alertConfig.setDestinatario(mDestPush);
                    alertConfig.setCanale("Push");
                    verified = true;
                }else{
                    String title = mContext.getString(R.string.warning);
                    String msg = mContext.getString(R.string.push_alert_disabled);
                    mAlertEventsReceiver.showUserDialog(title, msg);
                    mAlertEventsReceiver.hideProgressAsync();
                }
                break;
        }
        return verified;
    }

    public void createAlertConfig(String code, String alertType, PromoItem promoItem, int channelIndex) {
        mAlertEventsReceiver.showProgressAsync();
        AlertConfig newAlertConfig = new AlertConfig();
        // For channel none, verifyAlert fails, so no alert is created and the caller's dialog is
        // just closed and refreshed.
        if(!verifyAlert(channelIndex, newAlertConfig)){
            mAlertEventsReceiver.hideProgressAsync();
            mAlertEventsReceiver.dismissCallerDialog();
            mAlertEventsReceiver.updateData();
        }else{
             /* Setting the alert parameters*/
            newAlertConfig.setSigla(code);
            newAlertConfig.setTipoAlert(alertType);
            // The new alert's enabled flag is taken from the locally stored global status.
            boolean alertEnabled = Commons.getInstance().readAlertStatus(mContext);
            newAlertConfig.setEnabled(Boolean.toString(alertEnabled));
            newAlertConfig.setUserName(Commons.getInstance().getUser().getUsername());
            // Promo alerts start with the item's category in slot 1 and the other slots empty;
            // promoItem must be non-null here.
            if (newAlertConfig.getTipoAlert().equals("Promo")) {
                newAlertConfig.setGrm1(promoItem.getGrm());
                newAlertConfig.setGrm2(null);
                newAlertConfig.setGrm3(null);
                newAlertConfig.setSubGrm1(promoItem.getSubGrm());
                newAlertConfig.setSubGrm2(null);
                newAlertConfig.setSubGrm3(null);
            }
            // channelIndex is 0 at this point, so postAlertConfig does send the config to the
            // server.
            postAlertConfig(newAlertConfig, channelIndex);
        }
    }

    /**
     * Deletes by id. On success, the config is removed from the shared list and the stored enabled
     * status is recomputed, then alertConfig is either re-posted or the operation ends with a
     * refresh. On failure, progress is hidden and the dialog closed, and the local list stays as
     * it was.
     */
    private void deleteAlert(final AlertConfig alertConfig, final boolean setAlert, final int channelIndex) {
        NetworkService.getInstance().deleteAlertConfig(alertConfig.getId(), new NetworkServiceListener() {
            @Override
            public void deleteAlertConfigPerformed(AlertConfig deletedAlertConfig) {
                updateAlertConfigsAfterDelete(deletedAlertConfig);
                if (setAlert) {
                    postAlertConfig(alertConfig, channelIndex);
                } else {
                    mAlertEventsReceiver.updateData();
                    mAlertEventsReceiver.hideProgressAsync();
                    mAlertEventsReceiver.dismissCallerDialog();
                }
            }

            @Override
            public void onNetworkCallFailed(Throwable reason) {
                mAlertEventsReceiver.hideProgressAsync();
                mAlertEventsReceiver.dismissCallerDialog();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                mAlertEventsReceiver.hideProgressAsync();
                mAlertEventsReceiver.dismissCallerDialog();
            }

            private void updateAlertConfigsAfterDelete(AlertConfig alertConfig) {
                Commons.getInstance().deleteAlertConfigFromAlertConfigs(alertConfig);
                AlertConfigs alertConfigs = Commons.getInstance().getAlertConfigs();
                boolean alertsEnabled = checkAlertsEnabled(alertConfigs);
                Commons.getInstance().configAlertStatus(mContext, alertsEnabled);
            }
        });
    }

    /**
     * Overwrites the config's enabled flag with the stored status before sending. The none channel
     * skips the server call and goes straight to reloading the list.
     */
    private void postAlertConfig(AlertConfig alertConfig, final int channelIndex) {
        boolean alertConfigEnabled = Commons.getInstance().readAlertStatus(mContext);
        alertConfig.setEnabled(Boolean.valueOf(alertConfigEnabled).toString());
        if(channelIndex != CHANEL_INDEX_NONE) {
            NetworkService.getInstance().setAlertConfig(alertConfig, new NetworkServiceListener() {
                @Override
                public void setAlertConfigPerformed(int statusCode) {
                    // On success the whole list is fetched again, rather than the posted config
                    // being inserted locally.
                    fillAlertConfigs();
                }

                @Override
                public void setAlertConfigFailed(Throwable reason) {
                    mAlertEventsReceiver.hideProgressAsync();
                    mAlertEventsReceiver.dismissCallerDialog();
                    mAlertEventsReceiver.showUserDialog("", "Servizio temporaneamente non disponibile");
                }

                @Override
                public void onNetworkCallFailed(int statusCode) {
                    mAlertEventsReceiver.hideProgressAsync();
                    mAlertEventsReceiver.dismissCallerDialog();
                    mAlertEventsReceiver.showUserDialog("", "Servizio temporaneamente non disponibile");
                }

            });
        }else{
            fillAlertConfigs();
        }
    }

    /**
     * Replaces the shared list with the server's and recomputes the stored enabled status. The
     * receiver is refreshed before the dialog is closed and progress hidden. Failures only hide
     * progress and close the dialog.
     */
    public void fillAlertConfigs() {
        NetworkService.getInstance().getAlertConfigs(new NetworkServiceListener() {

            @Override
            public void getAlertConfigsPerformed(AlertConfigs alertConfigList) {
                DLog.hard("fillAlertConfigs getAlertConfigsPerformed()");
                updateAlertConfigsAfterFill(alertConfigList);
                mAlertEventsReceiver.updateData();
                mAlertEventsReceiver.dismissCallerDialog();
                mAlertEventsReceiver.hideProgressAsync();
            }

            @Override
            public void getAlertConfigsFailed(Throwable reason) {
                DLog.hard("fillAlertConfigs getAlertConfigsPerformed()");
                mAlertEventsReceiver.hideProgressAsync();
                mAlertEventsReceiver.dismissCallerDialog();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                DLog.hard("fillAlertConfigs onNetworkCallFailed");
                mAlertEventsReceiver.hideProgressAsync();
                mAlertEventsReceiver.dismissCallerDialog();
            }

            private void updateAlertConfigsAfterFill(AlertConfigs alertConfigs) {
                Commons.getInstance().writeAlertConfigs(alertConfigs);
                boolean alertsEnabled = checkAlertsEnabled(alertConfigs);
                Commons.getInstance().configAlertStatus(mContext, alertsEnabled);
            }
        });
    }

    /**
     * Sends status to enableAlertConfigs. On success, the stored status is recomputed from the
     * returned list rather than taken from status. Failures only hide progress.
     */
    public void configAlertStatus(boolean status) {
        mAlertEventsReceiver.showProgressAsync();
        NetworkService.getInstance().enableAlertConfigs(status, new NetworkServiceListener() {

            @Override
            public void enableAlertConfigsPerformed(AlertConfigs ac, boolean status) {
                mAlertEventsReceiver.hideProgressAsync();
                boolean alertsEnabled = checkAlertsEnabled(ac);
                Commons.getInstance().writeAlertConfigs(ac);
                Commons.getInstance().configAlertStatus(mContext, alertsEnabled);
                mAlertEventsReceiver.updateData();
            }

            @Override
            public void enableAlertConfigsFailed(int code, boolean enable) {
                mAlertEventsReceiver.hideProgressAsync();
            }

            @Override
            public void enableAlertConfigsFailed(Throwable th, boolean enable) {
                mAlertEventsReceiver.hideProgressAsync();
            }
        });
    }

    /**
     * True unless some config's enabled text reads "false" in any letter case; an empty list gives
     * true. Example: "true" and "FALSE" give false. Every config's enabled value must be non-null.
     */
    public boolean checkAlertsEnabled(AlertConfigs alertConfigList) {
        boolean ret = true;
        if (alertConfigList.getAlertConfigs().size() != 0) {
            for (AlertConfig ac : alertConfigList.getAlertConfigs()) {
                if (ac.getEnabled().toLowerCase().equals("false")) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    public static Map<Integer, String> getIndexToChannelsMap() {
        return mIndexToChannelsMap;
    }

    /**
     * Replaces the shared static map for all instances; the static block installs unmodifiable
     * maps.
     */
    public static void setIndexToChannelsMap(Map<Integer, String> mIndexToChannelsMap) {
        AlertConfigManager.mIndexToChannelsMap = mIndexToChannelsMap;
    }

    public static Map<String, Integer> getChannelsToIndexMap() {
        return mChannelsToIndexMap;
    }

    public static void setChannelsToIndexMap(Map<String, Integer> mChannelsToIndexMap) {
        AlertConfigManager.mChannelsToIndexMap = mChannelsToIndexMap;
    }
}
