/*
 * Robolectric tests of how requests report trouble. The first saves a local user with id 99999,
 * asks for user info and expects exactly one broadcast with the ToLoginReceiver action. The second
 * expects a Replies message with what 120 for an empty 200 answer and 121 for a failed connection.
 */
package com.valletro.common.util.net;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renmelin.kxx.Replies;
import com.renmelin.kxx.backend.KxxServer;
import com.sun.net.httpserver.HttpServer;
import com.valletro.common.model.BaseBean;
import com.valletro.common.model.EnUserInfo;
import com.valletro.common.util.LocalDataManager;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetBaseTest {

	@BeforeClass
	public static void server() {
		KxxServer.start();
	}

	@Test
	public void resultCode1000SendsTheReloginBroadcast() {
		EnUserInfo stranger = new EnUserInfo();
		stranger.id = "99999";
		LocalDataManager.instance.saveLocalEnUserInfo(stranger);
		new NetGetUserInfo(new Replies()).getUserInfo(-1);
		// The broadcast can arrive after the request finishes on another thread. So the loop idles
		// the main looper, running posted tasks, until one broadcast is seen or 10 seconds pass.
		// The assert then also fails on a duplicate, since two broadcasts would count as 2.
		long end = System.currentTimeMillis() + 10000;
		while (relogins() == 0 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, relogins());
	}

	private int relogins() {
		int n = 0;
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if ("com.renmelin.kxx.app.main.control.receiver.ToLoginReceiver".equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void unreadableAnswerIs120AndNetworkErrorIs121() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reports when the URL is
		// built.
		HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 sends the headers with no body, so the client gets status 200 with
			// nothing to parse.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			Replies replies = new Replies();
			new NetBase(replies).post(new HashMap<String, Object>(),
					"http://localhost:" + empty.getAddress().getPort() + "/user/info", BaseBean.class);
			assertEquals(120, replies.next().what);
		} finally {
			empty.stop(0);
		}
		Replies replies = new Replies();
		// Nothing is meant to answer on localhost port 1, so this request takes the
		// connection-failure path instead of the parse path.
		new NetBase(replies).post(new HashMap<String, Object>(), "http://localhost:1/user/info", BaseBean.class);
		assertEquals(121, replies.next().what);
	}
}
