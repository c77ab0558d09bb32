/*
 * Wraps the per-login greenDAO session for chat storage behind one process-wide instance, with
 * create, update, delete and query helpers for conversations, messages, drafts and users.
 * getInstance obtains a session from DaoMasterProvider and caches the four DAOs; until that
 * succeeds, and again after releaseDaos, each helper does nothing and returns 0 or null. Peer uids
 * go through IMManager.normalizeUid before they are stored in conversations, drafts and users or
 * matched in queries. Message queries look in both directions between the local id and the peer.
 * Deleting a single message by id also refreshes the peer's conversation row with the newest
 * remaining message.
 */
package com.calravo.imlib.core.db;

import com.calravo.core.utils.log.Logger;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.db.autogen.Conversation;
import com.calravo.imlib.core.db.autogen.ConversationDao;
import com.calravo.imlib.core.db.autogen.DaoSession2;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.DraftDao;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.MessageDao;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.db.autogen.UserDao;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.util.MessageContentCodec;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ChatDbManager {

    /**
     * Supplies the DaoSession2 and caches sessions per key, so initDaos after releaseDaos gets
     * back the cached session for the same key.
     */
    private DaoMasterProvider daoMasterProvider;
    /**
     * Null until initDaos succeeds and null again after releaseDaos; getInstance treats null as
     * the sign that the DAOs still need loading.
     */
    private DaoSession2 daoSession;
    private ConversationDao conversationDao;
    private DraftDao draftDao;
    private MessageDao messageDao;
    private UserDao userDao;

    private ChatDbManager() {
        daoMasterProvider = new DaoMasterProvider();
    }

    public DaoSession2 getDaoSession() {
        return daoSession;
    }

    /**
     * Each call retries initDaos while no session is held. A caller that runs before login gets an
     * instance whose helpers are no-ops, and a later call after login loads the DAOs.
     */
    public static ChatDbManager getInstance() {
        ChatDbManager instance = SingletonHolder.instance;
        if (instance.getDaoSession() == null) {
            instance.initDaos();
        }
        return instance;
    }
    
    /**
     * The JVM creates the instance when this holder class is first initialised, on the first
     * getInstance call, and class initialisation runs only once.
     */
    private static class SingletonHolder {
        public static final ChatDbManager instance = new ChatDbManager();
    }

    /**
     * Reuses a session that is already held, otherwise asks the provider. The provider returns
     * null when no user is logged in or the stored key for that user is empty.
     */
    public void initDaos() {
        if (daoSession == null) {
            daoSession = daoMasterProvider.getDaoSession();
        }
        // On failure the four DAO fields stay null, so every helper remains inert until a later
        // getInstance call succeeds.
        if (daoSession == null) {
            Logger.error("create DaoSession failed. may be user id is null.");
            return;
        }

        conversationDao = daoSession.getConversationDao();
        draftDao = daoSession.getDraftDao();
        messageDao = daoSession.getMessageDao();
        userDao = daoSession.getUserDao();
    }

    /**
     * Drops only the references held here; the provider keeps its cached session. The next
     * getInstance call sees the null session and reloads the DAOs.
     */
    public void releaseDaos() {
        daoSession = null;

        conversationDao = null;
        draftDao = null;
        messageDao = null;
        userDao = null;
    }

    //###################### conversationDao ############################//
    public long insertConversation(Conversation conversation) {
        // Returns 0 when no DAO is loaded, otherwise the row id from greenDAO's insert. The peer
        // uid is normalised first so that later lookups by toUid find the row.
        if (conversationDao == null) {
            return 0;
        } else {
            conversation.setToUid(IMManager.normalizeUid(conversation.getToUid()));
            return conversationDao.insert(conversation);
        }
    }

    public void updateConversation(Conversation conversation) {
        if (conversationDao == null) {
            return;
        } else {
            conversation.setToUid(IMManager.normalizeUid(conversation.getToUid()));
            conversationDao.update(conversation);
        }
    }

    /**
     * Goes through queryConversation, which also removes duplicate rows for the peer, then deletes
     * the single row it returns.
     */
    public void deleteConversationByTarget(String toId) {
        if (conversationDao == null) {
            return;
        } else {
            Conversation conversation = queryConversation(toId);
            if (conversation != null) {
                deleteConversation(conversation);
            }
        }
    }

    public void deleteConversation(Conversation conversation) {
        if (conversationDao == null) {
            return;
        } else {
            conversationDao.delete(conversation);
        }
    }

    /**
     * Matches rows by normalised toUid. When several rows share the peer, the first one in the
     * list is returned and the rest are deleted as a side effect; with three rows, one is returned
     * and two are removed. Returns null when no DAO is loaded or no row matches.
     */
    public Conversation queryConversation(String toId) {
        if (conversationDao == null) {
            return null;
        } else {
            toId = IMManager.normalizeUid(toId);
            List<Conversation> conversations = conversationDao.queryBuilder().where(ConversationDao.Properties.toUid.eq(toId)).list();
            Conversation result = null;
            if (conversations == null) {
                return result;
            }
            if (conversations.size() > 0) {
                result = conversations.get(0);
            }
            if (conversations.size() > 1) {
                for (int i = 1; i < conversations.size(); i++) {
                    deleteConversation(conversations.get(i));
                }
            }
            return result;
        }
    }

    /**
     * Returns null rather than an empty list when no DAO is loaded, so callers must check for
     * null.
     */
    public List<Conversation> loadAllConversations() {
        if (conversationDao == null) {
            return null;
        } else {
            return conversationDao.loadAll();
        }
    }

    public void clearConversations() {
        if (conversationDao == null) {
            return;
        } else {
            conversationDao.deleteAll();
        }
    }

    /**
     * Sets the stored count to zero for the peer and does nothing when the peer has no
     * conversation row. It does not touch the read status of messages; markMessagesRead does that.
     */
    public void clearUnreadCount(String toId) {
        Conversation conversation = queryConversation(toId);
        if (conversation != null) {
            conversation.setUnreadCount(0L);
            updateConversation(conversation);
        }

    }

    /**
     * Sums unreadCount over every conversation row and skips null entries; rows holding 3, 0 and 5
     * give 8. Returns 0 when no DAO is loaded or there are no rows.
     */
    public long getTotalUnreadCount() {
        if (conversationDao == null) {
            return 0;
        }
        List<Conversation> conversations = loadAllConversations();
        long unreadCount = 0;

        if (conversations != null && conversations.size() > 0) {
            for (Conversation conversation : conversations) {
                if (conversation != null) {
                    unreadCount += conversation.getUnreadCount();
                }
            }
        }
        return unreadCount;
    }

    //###################### messageDao ############################//
    public long insertMessage(Message message) {
        // Message uids are stored as given, without normalising; the peerUid matching below is
        // built around that.
        if (messageDao == null) {
            return 0;
        } else {
            return messageDao.insert(message);
        }
    }

    public void updateMessage(Message message) {
        if (messageDao == null) {
            return;
        } else {
            messageDao.update(message);
        }
    }

    /**
     * After removing the row, works out the local and peer ids from the message direction and
     * finds the newest remaining message between them. It writes that message's encoded content
     * into the peer's conversation, or an empty string when no message is left.
     */
    public void deleteMessageById(long id) {
        if (messageDao == null) {
            return;
        } else {
            Message m = queryMessageById(id);
            if (m != null) {
                deleteMessage(m);
                String fromId, toId;
                // For a sent message the sender is local and the receiver is the peer; for any
                // other direction the two swap. Example: a received message from "2001#1" to
                // "1000" gives local "1000" and peer "2001#1".
                if (Direction.setValue(m.getDirection()) == Direction.SEND) {
                    fromId = m.getFromUid();
                    toId = m.getToUid();
                } else {
                    fromId = m.getToUid();
                    toId = m.getFromUid();
                }
                // Runs after deleteMessage, so the row just deleted cannot come back as the last
                // message.
                Message lastMessage = queryLastMessage(fromId, toId);
                String lastMsgJson = "";
                if (lastMessage != null) {
                    lastMsgJson = MessageContentCodec.encode(lastMessage.getContent()).toString();
                }
                Conversation c = queryConversation(toId);
                if (c != null) {
                    c.setLatestMessage(lastMsgJson);
                    updateConversation(c);
                }
            }
        }
    }

    public void deleteMessage(Message message) {
        if (messageDao == null) {
            return;
        } else {
            messageDao.delete(message);
        }
    }

    /**
     * Deletes every message row in the current session, for all peers.
     */
    public void clearMessages() {
        if (messageDao == null) {
            return;
        } else {
            messageDao.deleteAll();
        }
    }

    /**
     * Deletes every message sent from fromId to the peer or from the peer to fromId, one row at a
     * time through deleteMessage. The conversation row is left unchanged.
     */
    public void deleteMessagesBetween(String fromId, String toId) {
        if (messageDao == null) {
            return;
        }
        // The normalised peer uid matches itself and its waiters ("uid#waiter"), see peerUid.
        // fromId is compared as given, without normalising.
        toId = IMManager.normalizeUid(toId);
        QueryBuilder<Message> qb = messageDao.queryBuilder();

        qb.whereOr(
                qb.and(MessageDao.Properties.fromUid.eq(fromId),
                        peerUid(qb, MessageDao.Properties.toUid, toId)),
                qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId),
                        MessageDao.Properties.toUid.eq(fromId))
        );
        qb.distinct();
        List<Message> messages = qb.list();
        if (messages != null) {
            for (Message m : messages) {
                if (m != null) {
                    deleteMessage(m);
                }
            }
        }
    }

    /**
     * Stored message uids keep the waiter ("2001#1"), so the peer "2001" matches "2001" and
     * "2001#..." but not another peer such as "20011".
     */
    private static WhereCondition peerUid(QueryBuilder<Message> qb, Property property, String uid) {
        return qb.or(property.eq(uid), property.like(uid + "#%"));
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one row
     * matches.
     */
    public Message queryMessageById(long id) {
        if (messageDao == null) {
            return null;
        } else {
            return messageDao.queryBuilder().where(MessageDao.Properties.id.eq(Long.valueOf(id))).unique();
        }
    }

    /**
     * Looks in both directions between the two ids, matching the peer as above.
     * Returns the first row of the ordered result, or null when there is none.
     */
    public Message queryLastMessage(String fromId, String toId) {
        if (messageDao == null) {
            return null;
        }
        toId = IMManager.normalizeUid(toId);
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        qb.whereOr(
                qb.and(MessageDao.Properties.fromUid.eq(fromId), peerUid(qb, MessageDao.Properties.toUid, toId)),
                qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId), MessageDao.Properties.toUid.eq(fromId))
        );
        // Ordering by id descending makes the highest row id count as the newest message, whatever
        // the stored timestamps say.
        qb.orderDesc(MessageDao.Properties.id);

        List<Message> list = qb.list();
        return list == null || list.size() <= 0 ? null : list.get(0);
    }

    /**
     * Uses the same lookup rule as queryMessageById, keyed on serverId instead of the row id.
     */
    public Message queryMessageByServerId(long serverId) {
        if (messageDao == null) {
            return null;
        } else {
            return messageDao.queryBuilder().where(MessageDao.Properties.serverId.eq(Long.valueOf(serverId))).unique();
        }
    }

    /**
     * Pages backwards through the history with the peer. A lastMessageId of -1 starts from the
     * newest message; any other value keeps only ids below it. Rows come newest first, at most
     * count of them; lastMessageId 120 with count 20 yields up to 20 messages with ids from 119
     * downward. Passing the smallest id of one page as lastMessageId fetches the next older page.
     */
    public List<Message> queryMessages(String fromId, String toId, long lastMessageId, int count) {
        if (messageDao == null) {
            return null;
        }
        toId = IMManager.normalizeUid(toId);
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        WhereCondition first, second;
        // The id bound has to sit inside each branch of the OR; placed outside, it would not
        // restrict both directions.
        if (lastMessageId == -1) {
            first = qb.and(MessageDao.Properties.fromUid.eq(fromId),
                    peerUid(qb, MessageDao.Properties.toUid, toId));
            second = qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId),
                    MessageDao.Properties.toUid.eq(fromId));
        } else {
            first = qb.and(MessageDao.Properties.fromUid.eq(fromId),
                    peerUid(qb, MessageDao.Properties.toUid, toId),
                    MessageDao.Properties.id.lt(Long.valueOf(lastMessageId)));
            second = qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId),
                    MessageDao.Properties.toUid.eq(fromId),
                    MessageDao.Properties.id.lt(Long.valueOf(lastMessageId)));
        }
        qb.whereOr(first, second);
        qb.orderDesc(MessageDao.Properties.id);
        qb.limit(count);
        qb.distinct();
        return qb.list();
    }

    /**
     * Finds unread messages in both directions and sets each one to READ with its own update call,
     * so the cost grows with the number of unread rows.
     */
    public void markMessagesRead(String fromId, String toId) {
        if (messageDao == null) {
            return;
        }
        toId = IMManager.normalizeUid(toId);
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        qb.whereOr(
                qb.and(MessageDao.Properties.fromUid.eq(fromId),
                        peerUid(qb, MessageDao.Properties.toUid, toId),
                        MessageDao.Properties.readStatus.eq(Integer.valueOf(ReadStatus.UNREAD.getValue()))),
                qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId),
                        MessageDao.Properties.toUid.eq(fromId),
                        MessageDao.Properties.readStatus.eq(Integer.valueOf(ReadStatus.UNREAD.getValue())))
        );
        qb.distinct();
        List<Message> messages = qb.list();
        if (messages != null) {
            for (Message m : messages) {
                if (m != null) {
                    m.setReadStatus(Integer.valueOf(ReadStatus.READ.getValue()));
                    updateMessage(m);
                }
            }
        }
    }

    /**
     * Applies the same conditions as markMessagesRead but counts in SQL without loading rows.
     * Returns 0 when no DAO is loaded.
     */
    public long countUnreadMessages(String fromId, String toId) {
        if (messageDao == null) {
            return 0;
        }
        toId = IMManager.normalizeUid(toId);
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        qb.whereOr(
                qb.and(MessageDao.Properties.fromUid.eq(fromId),
                        peerUid(qb, MessageDao.Properties.toUid, toId),
                        MessageDao.Properties.readStatus.eq(Integer.valueOf(ReadStatus.UNREAD.getValue()))),
                qb.and(peerUid(qb, MessageDao.Properties.fromUid, toId),
                        MessageDao.Properties.toUid.eq(fromId),
                        MessageDao.Properties.readStatus.eq(Integer.valueOf(ReadStatus.UNREAD.getValue())))
        );
        qb.distinct();
        return qb.count();
    }

    //###################### draftDao ############################//
    public long insertDraft(Draft draft) {
        // Normalises the peer uid before the insert, so that queryDraft, which normalises its
        // argument, can find the draft.
        if (draftDao == null) {
            return 0;
        }
        draft.setToUid(IMManager.normalizeUid(draft.getToUid()));
        return draftDao.insert(draft);
    }

    public void updateDraft(Draft draft) {
        if (draftDao == null) {
            return;
        } else {
            draft.setToUid(IMManager.normalizeUid(draft.getToUid()));
            draftDao.update(draft);
        }
    }

    public void deleteDraft(Draft draft) {
        if (draftDao == null) {
            return;
        } else {
            draftDao.delete(draft);
        }
    }

    /**
     * Removes the draft for the peer, if one exists.
     */
    public void deleteDraftByTarget(String targetId) {
        if (draftDao == null) {
            return;
        } else {
            Draft draft = queryDraft(IMManager.normalizeUid(targetId));
            if (draft != null) {
                deleteDraft(draft);
            }
        }
    }

    /**
     * unique() throws if more than one draft shares the peer, whereas queryConversation removes
     * the extra rows instead.
     */
    public Draft queryDraft(String toId) {
        if (draftDao == null) {
            return null;
        } else {
            toId = IMManager.normalizeUid(toId);
            return draftDao.queryBuilder().where(DraftDao.Properties.toUid.eq(toId)).unique();
        }
    }

    public void clearDrafts() {
        if (draftDao == null) {
            return;
        } else {
            draftDao.deleteAll();
        }
    }

    //###################### userDao ############################//
    synchronized public long insertUser(User user) {
        // Acts as insert-if-absent: when a user with the normalised uid already exists, its id is
        // returned and nothing is written. The synchronized modifier, shared with updateUser and
        // deleteUser, stops two concurrent inserts from both finding no row and inserting twice.
        // The duplicate cleanup in queryUser calls deleteUser under the same lock, which Java
        // allows re-entrantly.
        if (userDao == null) {
            return 0;
        } else {
            user.setToUid(IMManager.normalizeUid(user.getToUid()));
            User old = queryUser(user.getToUid());
            if (old != null) {
                return old.getId();
            }
            return userDao.insert(user);
        }
    }

    synchronized public void updateUser(User user) {
        if (userDao == null) {
            return;
        } else {
            user.setToUid(IMManager.normalizeUid(user.getToUid()));
            userDao.update(user);
        }
    }

    synchronized public void deleteUser(User user) {
        if (userDao == null) {
            return;
        } else {
            userDao.delete(user);
        }
    }

    /**
     * Applies the same keep-first, delete-the-rest rule as queryConversation to user rows keyed by
     * normalised toUid.
     */
    public User queryUser(String uid) {
        if (userDao == null) {
            return null;
        } else {
            uid = IMManager.normalizeUid(uid);
            List<User> users = userDao.queryBuilder().where(UserDao.Properties.toUid.eq(uid)).list();
            User result = null;
            if (users == null) {
                return result;
            }
            if (users.size() > 0) {
                result = users.get(0);
            }
            if (users.size() > 1) {
                for (int i = 1; i < users.size(); i++) {
                    deleteUser(users.get(i));
                }
            }
            return result;
        }
    }

    public void clearUsers() {
        if (userDao == null) {
            return;
        } else {
            userDao.deleteAll();
        }
    }

}
