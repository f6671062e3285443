/*
 * Checks the pay flows and the order and role JSON. WeChat pay answers come through each flavor's
 * WXPayEntryActivity. Alipay's PayTask runs on a background thread and answers through a
 * main-thread handler. OrderInfo and RoleInfo read their fields and stop at the first missing key.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.m2.m2frame.alipay.AlipayUtil;
import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestCase {
    private static final String ORDER = q("{'iapId':'i','orderId':'o','productId':'p','serverId':'s','userId':'u',"
            + "'extendInfo':'e','productName':'n','productDes':'d','orderAmount':'6','serverName':'sn','roleName':'r',"
            + "'roleLevel':'1','vipLevel':'0','payType':'%s','alipayData':'a=1'}");
    /**
     * The pay answer repeats only the order's ids and extendInfo, plus receipt, payType, result
     * and code; the product and role fields are not echoed.
     */
    private static final String ANSWER = "pay " + q("{'iapId':'i','orderId':'o','productId':'p','serverId':'s',"
            + "'userId':'u','extendInfo':'e','receipt':'','payType':'%s','result':'%s','code':''}");

    @Test
    public void wxpayWithoutWeChatAndUnknownPayTypesSendNothing() {
        start();
        ChannelUtils.pay(String.format(ORDER, "wxpay"));
        assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        ChannelUtils.pay(String.format(ORDER, "google"));
        ChannelUtils.pay("not json");
        // Three orders send no answer to the game: a wxpay order without WeChat, an unknown
        // payType, and text that is not JSON. Only the first shows the toast.
        assertTrue(answers().isEmpty());
    }

    @Test
    public void weChatPayAnswersReachTheGameThroughEachFlavorsPayEntryActivity() throws Exception {
        start();
        // WeChat is absent here, so the order is kept as pay() keeps it once WeChat takes the request.
        Field order = WechatUtil.class.getDeclaredField("orderInfo");
        order.setAccessible(true);
        // The same kept order serves all four flavors, so every flavor answers with its ids.
        order.set(WechatUtil.getInstance(), new OrderInfo(String.format(ORDER, "wxpay")));
        for (Class<? extends Activity> entry : Arrays.asList(com.norrorix.eat.wxapi.WXPayEntryActivity.class,
                com.norrorix.eat1.wxapi.WXPayEntryActivity.class, com.norrorix.eat2.wxapi.WXPayEntryActivity.class,
                com.norrorix.weixin.wxapi.WXPayEntryActivity.class)) {
            answers().clear();
            for (int errCode : new int[]{0, -2}) {
                PayResp resp = new PayResp();
                resp.errCode = errCode;
                assertTrue(LoginTest.respond(entry, resp));
            }
            // An auth response sent to a pay entry adds no answer. The expected list has only the
            // two pay answers: 0 for errCode 0 and -1 for -2.
            LoginTest.respond(entry, new SendAuth.Resp());
            assertEquals(entry.getName(), Arrays.asList(String.format(ANSWER, "wxpay", "0"), String.format(ANSWER, "wxpay", "-1")), answers());
        }
    }

    @Test
    public void alipayRunsPayTaskOffTheMainThreadAndAnswersTheOrder() throws Exception {
        start();
        ChannelUtils.pay(String.format(ORDER, "alipay"));
        // pay returns before PayTask answers, so nothing has arrived yet.
        assertTrue(answers().isEmpty());
        long deadline = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, idling the main looper every 20 ms so that the handler's
        // answer, posted from the background thread, is delivered.
        while (answers().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        // Without a paid status, the Alipay answer carries result -1.
        assertEquals(Collections.singletonList(String.format(ANSWER, "alipay", "-1")), answers());

        // A paid order, as PayTask answers it to the handler.
        Field handler = AlipayUtil.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        // A message with what 1 and a map whose resultStatus is 9000, the paid status, which the
        // handler turns into result 0. handleMessage is called directly, so the looper is skipped.
        Message paid = Message.obtain(null, 1, Collections.singletonMap("resultStatus", "9000"));
        ((Handler) handler.get(AlipayUtil.getInstance())).handleMessage(paid);
        assertEquals(String.format(ANSWER, "alipay", "0"), last());
    }

    @Test
    public void orderInfoReadsUntilTheFirstMissingKeyAndWritesItsOutcome() {
        OrderInfo full = new OrderInfo(String.format(ORDER, "wxpay"));
        full.setReceipt("r");
        full.setCode("c");
        full.setResult("0");
        assertEquals(q("{'iapId':'i','orderId':'o','productId':'p','serverId':'s','userId':'u','extendInfo':'e',"
                + "'receipt':'r','payType':'wxpay','result':'0','code':'c'}"), full.toJson().toString());
        // Fields that are not part of the answer JSON are still read into the object.
        assertEquals(Arrays.asList("n", "d", "6", "sn", "r", "1", "0"), Arrays.asList(full.productName, full.productDes,
                full.orderAmount, full.serverName, full.roleName, full.roleLevel, full.vipLevel));

        OrderInfo partial = new OrderInfo(q("{'iapId':'i','orderId':'o','productId':'p','userId':'u','payType':'x'}"));
        // serverId is missing, so reading stops there. userId stays empty though present, payType
        // keeps its default google though given as x, and result keeps -1.
        assertEquals(Arrays.asList("i", "o", "p", "", "", "google", "-1"), Arrays.asList(partial.iapId, partial.orderId,
                partial.productId, partial.serverId, partial.userId, partial.payType, partial.result));
        // Text that is not JSON leaves iapId empty.
        assertEquals("", new OrderInfo("not json").iapId);
    }

    @Test
    public void roleInfoRoundTripsItsSevenFieldsAndKeepsTheDefaults() {
        String seven = q("{'serverId':'1','serverName':'s','roleId':'2','roleName':'r','roleLevel':'3','roleCreateTime':'4','cpUid':'5'}");
        RoleInfo role = new RoleInfo(seven);
        assertEquals(seven, role.toJson().toString());
        // The three fields outside the seven keep their defaults and are not written by toJson.
        assertEquals(Arrays.asList("无", "0", "0"), Arrays.asList(role.guildName, role.guildId, role.vipLevel));

        RoleInfo partial = new RoleInfo(q("{'serverId':'1','roleId':'2'}"));
        // serverName is missing, so roleId stays empty even though it is given.
        assertEquals(Arrays.asList("1", "", ""), Arrays.asList(partial.serverId, partial.serverName, partial.roleId));
    }
}
