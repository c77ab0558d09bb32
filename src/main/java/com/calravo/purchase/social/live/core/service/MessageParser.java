/*
 * Turns each incoming LiveChat.Message into a display message object by switching on its numeric
 * message type and handing it to one parser per type. Each parser that builds a message first
 * copies the shared header (packet id, time, sender and receiver ids, room id, sender profile)
 * through fillBaseFields, then fills in its own payload. Ack and login-response messages also
 * report to the AckCallback given at construction, so the caller learns about acks and the login
 * outcome as a side effect of parse. Types 15, 20 and 26, and any unknown type, give null.
 */
package com.calravo.purchase.social.live.core.service;

import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.BigRMessage;
import com.calravo.purchase.social.live.core.message.BigRUpdateMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.CouponMessage;
import com.calravo.purchase.social.live.core.message.MsgDirection;
import com.calravo.purchase.social.live.core.message.MsgStatus;
import com.calravo.purchase.social.live.core.message.MsgType;
import com.calravo.purchase.social.live.core.message.ProductMessage;
import com.calravo.purchase.social.live.core.message.RoomOperationMessage;
import com.calravo.purchase.social.live.core.message.SystemMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.message.User;
import com.calravo.purchase.social.live.core.protocol.LiveChat;

public class MessageParser {

	/** message parser interface */
	public interface AckCallback {
		/**
		 * Receives the ack's sender type, previous packet id and previous time; handleAck calls it
		 * only when the ack payload and this listener are both non-null.
		 */
		public void onAck(int lastType, long lastPacketId, long lastTime);

		// 登录成功返回服务器分配的私钥
		public void onLoginSuccess(String privateKey);

		/**
		 * Fired when a login response has a non-zero code, or code 0 with an empty private key.
		 */
		public void onLoginFailed();
	}

	/**
	 * May be null; every call site checks it first, so a parser built with null still parses but
	 * reports nothing.
	 */
	private AckCallback listener;

	public MessageParser(AckCallback callback) {
		listener = callback;
	}

	/**
	 * parse im message
	 * 
	 * @return null when the message is null, the type is not supported or
	 *         the type yields no displayable message
	 */
	public BaseMessage parse(LiveChat.Message imMessage) {
		// Stays null for types that only cause side effects, so callers must treat null as
		// "nothing to show" rather than as an error.
		BaseMessage message = null;

		if (null == imMessage) {
			return null;
		}
		Logger.debug("LiveChat", "收到消息（pb解析后）：" + imMessage.toString());

		// Several cases build the same class with different tags: 19 and 27 both give a
		// ProductMessage, with productType 1 and 2 respectively.
		switch (imMessage.getMsgType()) {
		case 15:
			// 空消息，本地无处理
			message = parseEmpty(imMessage);
			break;
		case 102:
			message = parseLoginResponse(imMessage);
			break;
		case 16:
			// 加入直播间
			message = parseJoinRoom(imMessage);
			break;
		case 17:
			// 离开直播间
			message = parseLeaveRoom(imMessage);
			break;
		case 18:
			// 直播结束
			message = parseCloseRoom(imMessage);
			break;
		case 19:
			message = parseProduct(imMessage);
			break;
		case 20:
			message = parseNoOp(imMessage);
			break;
		case 21:
			message = parseProductOp(imMessage);
			break;
		case 22:
			message = parseFollow(imMessage);
			break;
		case 23:
			message = parseRoomBanned(imMessage);
			break;
		case 24:
			message = parseKick(imMessage);
			break;
		case 25:
			message = parseRoomText(imMessage);
			break;
		case 26:
			handleAck(imMessage);
			// ack消息只做处理，消息不显示。所以msg为null
			break;
		case 27:
			// 商品添加、删除消息
			message = parseProductDelete(imMessage);
			break;
		case 28:
			// 优惠券消息
			message = parseCoupon(imMessage);
			break;
		case 29:
			// 大R豪气值
			message = parseBigR(imMessage);
			break;
		case 30:
			// 操作结果
			message = parseActionResult(imMessage);
			break;
		case 31:
			// 豪气值实时变更
			message = parseBigRUpdate(imMessage);
			break;
		case 40:
			// 系统消息
			message = parseSystem(imMessage);
			break;
		// An unknown type is only logged and yields null, so a new server type is dropped until a
		// case is added here.
		default:
			Logger.debug("LiveChat", "未知消息类型. message type:"
					+ imMessage.getMsgType());
		}
		return message;
	}

	/**
	 * The MsgType is passed in rather than read from the proto, because many proto types share one
	 * MsgType; for example, 16, 17, 21, 22, 30 and 102 all become ROOM_OPERATION.
	 */
	private void fillBaseFields(BaseMessage msg, LiveChat.Message protoMessage,
			MsgType type) {
		msg.setPackageId(protoMessage.getPacketId());
		msg.setMsgType(type);
		msg.setTime(protoMessage.getTime());
		msg.setFromUid(protoMessage.getFromUid());
		msg.setToUid(protoMessage.getToUid());
		msg.setDirection(MsgDirection.RECEIVE);
		msg.setRoomId(protoMessage.getRoomId());

		// A User is always attached, even when there is no sender payload, so getFromUser needs no
		// null check; its fields then keep their defaults.
		User user = new User();
		LiveChat.User pbUser = protoMessage.getFromUser();
		if (pbUser != null) {
			user.setUserId(pbUser.getUserId());
			user.setNickName(pbUser.getNickname());
			user.setAvatar(pbUser.getAvatar());
		}
		msg.setFromUser(user);

		// A received message has no pending send state, so it is marked successful at once.
		msg.setStatus(MsgStatus.SUCCESS);
	}

	private BaseMessage parseEmpty(LiveChat.Message protoMessage) {
		return null;
	}

	/**
	 * 加入直播间
	 */
	private BaseMessage parseJoinRoom(LiveChat.Message protoMessage) {
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);

		LiveChat.JoinRoom joinRoom = protoMessage.getJoinRoom();
		if (joinRoom != null) {
			// RoomOperationMessage type codes set in this class are 1 join, 2 leave, 3 to 5
			// product ops, 6 follow, 7 action result and 8 login response; any reader switching on
			// getType must match them.
			message.setType(1);
			// Only the join text comes from string resources through the application context; the
			// other room texts here are literal strings.
			message.setRoomOpInfo(CalravoApplication.getAppContext()
					.getResources().getString(R.string.join_room_text));
			message.setRoomPeopleCount(joinRoom.getOnlineNum());
		}
		return message;
	}

	/**
	 * 离开直播间
	 */
	private BaseMessage parseLeaveRoom(LiveChat.Message protoMessage) {
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);

		LiveChat.LeaveRoom leaveRoom = protoMessage.getLeaveRoom();
		if (leaveRoom != null) {
			message.setType(2);
			message.setRoomOpInfo("离开房间");
			message.setRoomPeopleCount(leaveRoom.getOnlineNum());
		}
		return message;
	}

	/**
	 * 直播结束
	 */
	private BaseMessage parseCloseRoom(LiveChat.Message protoMessage) {
		CommandMessage message = new CommandMessage();
		fillBaseFields(message, protoMessage, MsgType.CMD);

		LiveChat.CloseRoom closeRoom = protoMessage.getCloseRoom();
		if (closeRoom != null) {
			// CommandMessage command types set here are 1 live ended, 2 room banned and 3 kick.
			message.setCommandType(1);
			message.setCommandInfo("直播结束.");
		}
		return message;
	}

	/**
	 * 商品变更消息
	 */
	private BaseMessage parseProduct(LiveChat.Message protoMessage) {
		ProductMessage message = new ProductMessage();
		fillBaseFields(message, protoMessage, MsgType.PRODUCT);

		LiveChat.ProductMsg productMsg = protoMessage.getProductMsg();
		if (productMsg != null) {
			// productType 1 carries content text, while parseProductDelete sets 2 and copies no
			// content.
			message.setProductType(1);
			message.setProductId(productMsg.getProductId());
			message.setDelete(productMsg.getIsDelete());
			message.setContent(productMsg.getContent());
		}
		return message;
	}

	/**
	 * 空操作
	 */
	private BaseMessage parseNoOp(LiveChat.Message protoMessage) {
		return null;
	}

	/**
	 * 商品操作消息
	 */
	private BaseMessage parseProductOp(LiveChat.Message protoMessage) {
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);

		LiveChat.ProductOpMsg productOpMsg = protoMessage.getProductOpMsg();
		if (productOpMsg != null) {
			// Maps op types 1, 2 and 3 onto room-op types 3, 4 and 5, so opType 2 gives
			// setType(4); any other op type leaves the type at its default, but info and product
			// id are still set.
			switch (productOpMsg.getOpType()) {
			case 1:
				message.setType(3);
				break;
			case 2:
				message.setType(4);
				break;
			case 3:
				message.setType(5);
				break;
			default:
				break;
			}
			message.setRoomOpInfo(productOpMsg.getContent());
			message.setProductId(productOpMsg.getProductId());
		}
		return message;
	}

	/**
	 * 主播被关注消息
	 */
	private BaseMessage parseFollow(LiveChat.Message protoMessage) {
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);

		LiveChat.Follow follow = protoMessage.getFollow();
		if (follow != null) {
			message.setType(6);
			message.setHostId(follow.getHostId());
			message.setRoomOpInfo("关注了主播");
		}
		return message;
	}

	/**
	 * 房间被封禁
	 */
	private BaseMessage parseRoomBanned(LiveChat.Message protoMessage) {
		CommandMessage message = new CommandMessage();
		fillBaseFields(message, protoMessage, MsgType.CMD);

		LiveChat.CloseRoom closeRoom = protoMessage.getCloseRoom();
		if (closeRoom != null) {
			message.setCommandType(2);
			message.setCommandInfo("房间被封禁.");
		}
		return message;
	}

	/**
	 * 踢人/拉黑
	 */
	private BaseMessage parseKick(LiveChat.Message protoMessage) {
		CommandMessage message = new CommandMessage();
		fillBaseFields(message, protoMessage, MsgType.CMD);

		LiveChat.Kick kick = protoMessage.getKick();
		if (kick != null) {
			message.setCommandType(3);
			message.setCommandInfo(kick.getInfo());
			// The kick's code is kept as kickPersonType next to its info text.
			message.setKickPersonType(kick.getCode());
		}
		return message;
	}

	/**
	 * 文本消息
	 */
	private BaseMessage parseRoomText(LiveChat.Message protoMessage) {
		TextMessage message = new TextMessage();
		fillBaseFields(message, protoMessage, MsgType.TEXT);

		LiveChat.RoomMsg roomMsg = protoMessage.getRoomMsg();
		if (null != roomMsg) {
			message.setContent(roomMsg.getContent());
		}
		return message;
	}

	private void handleAck(LiveChat.Message protoMessage) {
		LiveChat.Ack ack = protoMessage.getAck();
		// Without both the ack payload and a listener, the ack is dropped with no other trace.
		if (ack != null && listener != null) {
			listener.onAck(ack.getFromType(), ack.getPreId(), ack.getPreTime());
		}
	}

	/**
	 * 商品添加、删除消息
	 */
	private BaseMessage parseProductDelete(LiveChat.Message protoMessage) {
		ProductMessage message = new ProductMessage();
		fillBaseFields(message, protoMessage, MsgType.PRODUCT);

		LiveChat.ProductMsg productMsg = protoMessage.getProductMsg();
		if (productMsg != null) {
			message.setProductType(2);
			message.setProductId(productMsg.getProductId());
			message.setDelete(productMsg.getIsDelete());
		}
		return message;
	}

	/**
	 * 优惠券消息
	 */
	private BaseMessage parseCoupon(LiveChat.Message protoMessage) {
		CouponMessage message = new CouponMessage();
		fillBaseFields(message, protoMessage, MsgType.COUPON);

		LiveChat.Coupon coupon = protoMessage.getCoupon();
		if (coupon != null) {
			message.setCouponId(coupon.getCouponId());
			message.setDelete(coupon.getIsDelete());
			message.setContent(coupon.getContent());
		}
		return message;
	}

	/**
	 * 大R豪气值
	 */
	private BaseMessage parseBigR(LiveChat.Message protoMessage) {
		BigRMessage message = new BigRMessage();
		fillBaseFields(message, protoMessage, MsgType.BIG_R);

		LiveChat.BigRMsg bigRMsg = protoMessage.getBigRMsg();
		if (bigRMsg != null) {
			message.setContent(bigRMsg.getContent());
		}
		return message;
	}

	/**
	 * 豪气值实时变更
	 */
	private BaseMessage parseBigRUpdate(LiveChat.Message protoMessage) {
		BigRUpdateMessage message = new BigRUpdateMessage();
		fillBaseFields(message, protoMessage, MsgType.BIG_R_UPDATE);

		LiveChat.BigRUpdate bigRUpdate = protoMessage.getBigRUpdate();
		if (bigRUpdate != null) {
			message.setContent(bigRUpdate.getContent());
		}
		return message;
	}

	/**
	 * 操作结果
	 */
	private BaseMessage parseActionResult(LiveChat.Message protoMessage) {
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);

		LiveChat.ActionResult actionResult = protoMessage.getActionResult();
		if (null != actionResult) {
			message.setType(7);
			message.setRoomOpInfo(actionResult.getInfo());
		}
		return message;

	}

	/**
	 * 系统消息
	 */
	private BaseMessage parseSystem(LiveChat.Message protoMessage) {
		SystemMessage message = new SystemMessage();
		fillBaseFields(message, protoMessage, MsgType.SYS);

		LiveChat.SystemMsg systemMsg = protoMessage.getSystemMsg();
		if (systemMsg != null) {
			message.setContent(systemMsg.getContent());
		}
		return message;
	}

	private BaseMessage parseLoginResponse(LiveChat.Message protoMessage) {
		LiveChat.LoginResponse loginResponse = protoMessage.getLoginResponse();
		// The code stays at -1 when the response payload is absent, and in that case neither login
		// callback fires.
		int code = -1;
		// 0表示成功; 非0表示错误。
		if (loginResponse != null) {
			code = loginResponse.getCode();
			String info = loginResponse.getInfo();
			String privateKey = loginResponse.getPrivateKey();
			Logger.debug("LiveChat", "登录响应: code:" + code + ", info:" + info
					+ ", expose:"
					+ loginResponse.getExpose());

			// Success needs both code 0 and a non-empty private key; code 0 with an empty key goes
			// to onLoginFailed.
			if (0 == code && !TextUtils.isEmpty(privateKey)) {
				if (listener != null) {
					listener.onLoginSuccess(privateKey);
				}
			} else {
				if (listener != null) {
					listener.onLoginFailed();
				}
			}
		}
		// After the callbacks, a room-operation message of type 8 is still returned with the
		// online count, so the login response also reaches the display path.
		RoomOperationMessage message = new RoomOperationMessage();
		fillBaseFields(message, protoMessage, MsgType.ROOM_OPERATION);
		message.setType(8);
		message.setRoomPeopleCount(loginResponse.getOnlineNum());
		return message;
	}

}
