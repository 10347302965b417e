package com.prinevia;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Base64;

import com.prinevia.zdetection.afw.ZiapProfile;
import com.prinevia.zdetection.afw.ZiapProfileRequestIF;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zips.ZIAPInterface;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets copies of this app running in different Android users or profiles exchange profile data
 * over loopback UDP. The constructor counts the user's profiles. When there are any, it starts a
 * listener thread that answers encrypted requests naming the same package with this side's
 * ZiapProfile. requestProfile starts a ProfileFetchTask that queries the other side. Messages use
 * keys derived from a native config value and the package name, and decrypt checks an HMAC before
 * AES-CBC decryption. When activation checking is on, the activationChecked flag guards the start
 * of a ThreatNotifier.
 */
public class ProfileServer {
	public Context context;
	/**
	 * Set by startListening and checked by the listener loop before each receive.
	 */
	public boolean running = false;
	/**
	 * -1 means the handle has not been read yet; getUserHandle caches the result here.
	 */
	public int userHandle = -1;
	/**
	 * Overwritten by the constructor with the number of profiles of the current user, which is 0
	 * before Lollipop or without a UserManager.
	 */
	public int profileCount = 1;
	public Thread listenerThread;
	public String packageName;
	public int userId;
	/**
	 * Keeps later successful exchanges from starting more ThreatNotifier threads.
	 */
	public boolean activationChecked = false;

	/**
	 * Derived lazily by getKeys and null until derivation succeeds.
	 */
	public NativeCrypto.SecretKeyPair cipherKeys;
	/**
	 * The listener's socket, bound in the listener thread and closed when its loop ends.
	 */
	public DatagramSocket socket;

	public ProfileServer(Context context, String packageName) {
		this.context = context;
		TrafficStats.setThreadStatsTag(679);


		ArrayList<UserHandle> userProfiles = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
			if (userManager != null) {
				// getUserProfiles returns this user and all of its profiles
				userProfiles.addAll(userManager.getUserProfiles());
			}
		}

		// Reading the handle here also caches it for isOwner and isSecondaryUser.
		userId = getUserHandle();
		// An empty list gives 0, and then neither the listener nor the first request below is
		// started.
		profileCount = userProfiles.size();

		this.packageName = packageName;

		if (TextUtils.isEmpty(this.packageName)) {
			this.packageName = context.getPackageName();
		}

		if (profileCount > 0) {
			startListening();


			if (ZDetectionInternal.getCheckActivationStatus()) {
				// A successful first fetch starts the ThreatNotifier. A failure is ignored here,
				// and the listener can start the notifier later when a datagram arrives.
				requestProfile(new ZiapProfileRequestIF() {
					@Override
					public void onResult(ZiapProfile profile) {
						if (!activationChecked) {
							new ThreatNotifier(ProfileServer.this).start();
							activationChecked = true;
						}
					}

					@Override
					public void onException(Exception e) {
					}
				});
			}
		}
	}

	public NativeCrypto.SecretKeyPair getKeys(){
		if (cipherKeys == null) {
			try {
				// The keys come from the native config value and the Base64 form of the package
				// name, so both sides share keys only when they use the same package name.
				cipherKeys = NativeCrypto.deriveKeys(ZIAPInterface.getConfigValueFromNative("WorkManager"), Base64.encode(packageName.getBytes(), Base64.DEFAULT));
			} catch (Exception e) {
				// keys stay unset and are derived again on the next call
			}
		}
		return cipherKeys;
	}

	/**
	 * Checks the HMAC-SHA256 and AES-decrypts a Base64 "iv:mac:ciphertext" string.
	 *
	 * @return the decrypted text, or null if checking or decrypting fails
	 */
	public String decrypt(String acString, NativeCrypto.SecretKeyPair cipherKeys) {
		try {
			// The parts are read in the order iv, mac, ciphertext. Standard Base64 has no colon,
			// so a well-formed message splits into exactly three parts.
			String[] parts = acString.split(":");
			if (parts.length != 3) {
				throw new IllegalArgumentException("Cannot parse iv:ciphertext:mac");
			}
			boolean macMatches = false;
			// Base64.decode and the length check above throw IllegalArgumentException, which is
			// not caught here; the listener and ProfileFetchTask catch it themselves.
			byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
			byte[] mac = Base64.decode(parts[1], Base64.NO_WRAP);
			byte[] cipherText = Base64.decode(parts[2], Base64.NO_WRAP);
			// The MAC is computed over the iv and the ciphertext combined by KeyMaterial.concat,
			// not over the ciphertext alone.
			byte[] ivCipherText = NativeCrypto.KeyMaterial.concat(iv, cipherText);
			SecretKey macKey = cipherKeys.macKey;
			Mac hmac = Mac.getInstance("HmacSHA256");
			hmac.init(macKey);
			byte[] computedMac = hmac.doFinal(ivCipherText);
			// A length mismatch skips the comparison and leaves macMatches false.
			if (computedMac.length == mac.length) {
				// constant-time comparison
				int diff = 0;
				for (int i = 0; i < computedMac.length; i++) {
					diff |= computedMac[i] ^ mac[i];
				}
				if (diff == 0) {
					macMatches = true;
				}
			}
			if (!macMatches) {
				throw new GeneralSecurityException("MAC stored in civ does not match computed MAC.");
			}
			// Decryption runs only after the MAC matches. A padding failure is a
			// GeneralSecurityException and yields null.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, cipherKeys.encKey, new IvParameterSpec(iv));
			byte[] plainText = cipher.doFinal(cipherText);
			return new String(plainText, "UTF-8");
		} catch (UnsupportedEncodingException | GeneralSecurityException e) {
			return null;
		}
	}

	public void requestProfile(ZiapProfileRequestIF listener) {
		// Each call starts a new ProfileFetchTask, whose callbacks arrive through onPostExecute.
		new ProfileFetchTask(this, listener).execute();
	}

	//attempts to read user handle using reflection
	public final int getUserHandle() {
		// Setting 0 before the attempt means a failed read still caches a value, so reflection
		// runs only once.
		if (userHandle == -1) {
			userHandle = 0;
			try {
				UserHandle userHandleObject = android.os.Process.myUserHandle();
				// mHandle is a private field of UserHandle, so setAccessible is needed before its
				// int can be read.
				Field mHandle = userHandleObject.getClass().getDeclaredField("mHandle");
				mHandle.setAccessible(true);
				userHandle = mHandle.getInt(userHandleObject);
			} catch (Exception e) {
				// keep the default handle 0
			}
		}
		return userHandle;
	}

	public boolean hasMultipleProfiles() {
		// True when the user has at least one profile besides itself; an owner with a work profile
		// gives 2.
		return profileCount > 1;
	}

	public boolean isOwner() {
		// A handle of 0 counts as the owner, and isSecondaryUser below counts any positive handle.
		return getUserHandle() == 0;
	}

	public boolean isSecondaryUser() {
		return getUserHandle() > 0;
	}

	public final void startListening() {
		running = true;

		// A second call only sets running; no new thread is created once listenerThread is set.
		if (listenerThread == null) {
			listenerThread = new Thread(new Runnable() {
				public void run() {
					getKeys();
					String mDecryptedResult;
					String mEncryptedResult;

					try {
						int port;
						// Ports pair with ProfileFetchTask: a secondary user listens on 12222,
						// where the owner sends, and every other user listens on 12223.
						if (isSecondaryUser()) {
							port = 12222;
						} else {
							port = 12223;
						}

						// The port number also serves as the traffic stats tag for this thread.
						TrafficStats.setThreadStatsTag(port);
						socket = new DatagramSocket(port);
						// One 4096-byte buffer is reused for every request, and longer datagrams
						// are cut short and then fail decryption.
						byte[] receiveData = new byte[4096];
						DatagramPacket packet = new DatagramPacket(receiveData, receiveData.length);

						while (running) {
							socket.receive(packet); // This method blocks until data is received

							String val = new String(packet.getData(), 0, packet.getLength());
							// An empty datagram is ignored entirely and does not reach the
							// activation check below.
							if (!TextUtils.isEmpty(val)) {
								try {
									mDecryptedResult = decrypt(val, getKeys());
									if (mDecryptedResult == null) {
										throw new JSONException("Cannot decrypt request");
									}

									JSONObject obj = new JSONObject(mDecryptedResult);

									// Only requests naming this server's package get an answer;
									// all others are dropped without a reply.
									if (TextUtils.equals(obj.getString("package"), packageName)) {

										ZiapProfile profile = new ZiapProfile(context);

										val = profile.toJson().toString();

										try {
											// As in ProfileFetchTask, if encryption fails, the
											// JSON is sent unencrypted.
											mEncryptedResult = NativeCrypto.encrypt(val, getKeys()).toString();
										} catch (UnsupportedEncodingException ue) {
											mEncryptedResult = val;
										} catch (GeneralSecurityException gse) {
											mEncryptedResult = val;
										}
										// The reply goes to the sender's address and port, which
										// receive stored in the packet; the packet keeps its buffer
										// for the next request.
										byte[] reply = mEncryptedResult.getBytes();
										socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
									}
								} catch (JSONException | IllegalArgumentException je) {
									// requests that cannot be read or decrypted get no answer
								}
								// This check sits outside the inner try, so any non-empty
								// datagram, even one that failed to decrypt, can start the
								// ThreatNotifier.
								if (ZDetectionInternal.getCheckActivationStatus()) {
									if (!activationChecked) {
										new ThreatNotifier(ProfileServer.this).start();
										activationChecked = true;
									}
								}
							}
						}
					} catch (Exception e) {
						// the listener stops on socket errors
					} finally {
						// a stopped listener frees its port
						if (socket != null) {
							socket.close();
						}
					}
				}
			});

			listenerThread.start();
		}
	}
}
