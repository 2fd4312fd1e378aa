/*
 * Implements the base user-system interface on top of the WyGame SDK. initSDK hands the current
 * activity to each listener singleton and starts SDK initialization; after that, login, purchase,
 * account switching, exit and role reporting call into the SDK, and the listeners report results
 * to native. A static loginType records why the next login happens: a normal SDK login, a
 * game-requested switch set by logout, or an SDK-side switch set by AccountListener. Most actions
 * return early until InitListener has seen initialization succeed.
 */
package com.veltevio.jni.usersystem.implement;

import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;

import java.util.HashMap;

import org.json.JSONException;

public class UserSystem extends UserSystemBase {
    public static final String appId = "YOUR_APP_ID";
    private static final String appSecret = "YOUR_APP_SECRET";
    public static final String loginUseType = "wanka3";

    public static void setLoginType(SDKLoginType loginType) {
        UserSystem.loginType = loginType;
    }

    /**
     * Static, so the mode set by AccountListener or logout is read by whichever instance handles
     * the next login.
     */
    private static SDKLoginType loginType = SDKLoginType.kLoginTypeNormal;

    public enum SDKLoginType {
        kLoginTypeNormal,
        kLoginTypeGameSwitchAccount,
        kLoginTypeSDKSwitchAccount
    }

    @Override
    public void initSDK() {
        //SDK初始化

        InitListener.getInstance().setCurrentActivity(mActivity);
        LoginListener.getInstance().setCurrentActivity(mActivity);
        AccountListener.getInstance().setCurrentActivity(mActivity);
        PayListener.getInstance().setCurrentActivity(mActivity);
        ExitListener.getInstance().setCurrentActivity(mActivity);

        // Re-initializing drops any pending switch mode.
        loginType = SDKLoginType.kLoginTypeNormal;

        /**
         * 初始化SDK
         */
        try {
            // Returning without an exception only means initialization was requested; readiness
            // arrives later through InitListener, which checkInit reads.
            WyGame.init(appId, appSecret, mActivity, InitListener.getInstance());

            LogE("usersystem init success");
        }catch (Exception e){
            e.printStackTrace();
            LogE("usersystem init fail");
        }
    }

    public boolean checkInit() {
        return InitListener.getInstance().isInit();
    }

    @Override
    public void login() {
        //登录
        if (!checkInit()) return;

        try {
            super.login();

            // Example: logout sets kLoginTypeGameSwitchAccount, so the next login calls
            // WyGame.switchAccount instead of WyGame.login. After AccountListener.onLogout, login
            // instead re-sends the stored login info through verifyInfo.
            if (SDKLoginType.kLoginTypeGameSwitchAccount == loginType) {
                WyGame.switchAccount();
            } else if (SDKLoginType.kLoginTypeSDKSwitchAccount == loginType) {

                LoginListener.getInstance().verifyInfo();
            } else {
                WyGame.login(mActivity, LoginListener.getInstance());
            }

            LogE("usersystem to login " + loginType);
            // The reset makes a switch mode apply to one login only; if a branch throws, this line
            // is skipped and the mode stays.
            loginType = SDKLoginType.kLoginTypeNormal;

        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to login fail");
        }
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public void logout() {
        //角色登出游戏

        if (!checkInit()) return;

        try {
            // A pending SDK-driven switch is kept as it is; any other mode becomes a
            // game-requested switch for the next login.
            if (SDKLoginType.kLoginTypeSDKSwitchAccount == loginType) {
                //sdk切换账号
            } else {
                loginType = SDKLoginType.kLoginTypeGameSwitchAccount;
            }

            LogE("usersystem to logout " + loginType);
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to logout fail");
        }
    }

    @Override
    public void purchase(ProductInfo info, UserSystemConfig.USPayType payType) {
        //充值参数

        if (!checkInit()) return;

        LogE("usersystem to pay");

        try {
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setServerId(info.roleInfo.zoneID + "");
            paymentInfo.setSubject(info.itemInfo.productName);
            paymentInfo.setSubjectId(info.itemInfo.moneyName);
            paymentInfo.setRoleId(info.roleInfo.roleID);
            paymentInfo.setRoleLevel(info.roleInfo.roleLevel + "");
            paymentInfo.setRoleName(info.roleInfo.roleName);

            paymentInfo.setCpBillNo(info.itemInfo.orderID);
            paymentInfo.setOrderAmount(info.itemInfo.amount + "");
            // Taken from the last successful verifyInfo; it is null if no login has been verified
            // since start-up.
            paymentInfo.setUid(LoginListener.getInstance().getUid());

            paymentInfo.setExtraInfo(info.itemInfo.notifyParams);

            LogE("usersystem purchase:" + info.itemInfo.notifyURL + " " + info.itemInfo.moneyName + " " + info.itemInfo.productName + " " + info.itemInfo.amount + " " + info.itemInfo.gold + " " + info.roleInfo.roleName + " " + info.roleInfo.zoneID + " " + info.itemInfo.notifyParams);

            WyGame.pay(mActivity, paymentInfo, PayListener.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to pay fail");
        }
    }

    @Override
    public void update(String updateAddress) {
       super.update(updateAddress);
    }

    @Override
    public void switchAccount() {
        //切换账号
        if (!checkInit()) return;

        LogE("usersystem to switchAccount");

        // Makes the same SDK call as changeAccount, and neither changes loginType.
        WyGame.switchAccount();
    }

    @Override
    public void changeAccount() {
        //切换游戏账号

        if (!checkInit()) return;

        LogE("usersystem to changeAccount");

        WyGame.switchAccount();
    }

    public void exit() {
        //退出游戏

        if (!checkInit()) return;

        try {
            WyGame.exit(mActivity, ExitListener.getInstance());

            LogE("usersystem to exit");
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to exit fail");
        }
    }

    public void uploadUserData(int type, String jsonString) {
         //上传游戏数据

        if (!checkInit()) return;

        // Only these two type codes lead to a role report; any other code reaching here does
        // nothing.
        if (type == 100002 || type == 100003) {
            try {
                LogE("usersystem to uploadUserData:" + jsonString);

                ProductInfo.RoleInfo roleInfo = ProductInfo.RoleInfo.parse(jsonString);

                RoleInfo sdkRoleInfo = new RoleInfo();
                sdkRoleInfo.setUid(LoginListener.getInstance().getUid());
                sdkRoleInfo.setGameServerId(roleInfo.zoneID + "");
                sdkRoleInfo.setRoleLev(roleInfo.roleLevel + "");
                sdkRoleInfo.setRoleName(roleInfo.roleName);
                sdkRoleInfo.setRoleId(roleInfo.roleID);
                // The extended fields are sent as an empty map.
                sdkRoleInfo.setExtend(new HashMap<>());
                WyGame.commitRoleInfo(sdkRoleInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                LogE("usersystem to uploadUserData fail:" + jsonString);
            }
        }
    }

    public void uploadBuyItemData(String jsonString) {
        //上传购买数据

        if (!checkInit()) return;
    }

    @Override
    public void extraAPI(int type, String msg) {
        //透传接口
        LogE("usersystem extraAPI: flag=" + type + "msg=" + msg);
        // Code 100008 is accepted and ignored. Every code not listed here goes to uploadUserData,
        // which acts only on 100002 and 100003.
        if (type == 100009) {
            exit();
        } else if (type == 100008) {
        } else if (type == 100007) {
            uploadBuyItemData(msg);
        } else {
            uploadUserData(type, msg);
        }
    }

    @Override
    public UserSystemConfig.USPayType[] getSupportPayType() {
        return null;
    }

    @Override
    public void openUserCenter(){

    }
}
