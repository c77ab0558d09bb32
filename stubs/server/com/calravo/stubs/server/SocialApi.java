package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The social part's calls on social-api.shop.example (SocialParams.getFeedUrl): the feed stream
 * (feed/list, one tab per catalogue "social_tabs" item), a post with its comments (feed/detail),
 * comments (comment/add), likes (like/update), follows (follow/follow, follow/unFollow, the
 * followed users of follow/followingList, a user's followers of follow/followerList), one user's posts (feed/userList), photo
 * publishing (image/upload, feed/add), a tag's posts (tag/search, tag/content, tag/none), tag suggestions
 * (tag/recommend, tag/suggest), the edit page's stickers (sticker/list, the catalogue's
 * "social_stickers"), the
 * notices (notice/total, notice/comment, notice/like, notice/system, notice/read), and on
 * social.shop.example the personal centre's users to follow (follow/following/random).
 *
 * Posts come from the catalogue's "social_feeds" and from what feed/add wrote (store
 * "social_posts", newest first); comments, likes, follows and read notices are kept in the store
 * ("social_comments", "social_likes", "social_follows", "social_read"). Notices are the
 * catalogue's "social_notices" (kind comment, like or system). The caller is the one signed-in
 * user ("me").
 */
public final class SocialApi implements ApiFamily {

    private static final String HOST = "social-api.shop.example";

    @Override
    public void register(Routes routes) {
        routes.path(HOST, "/feed/list", this::feedList);
        routes.path(HOST, "/feed/detail", this::feedDetail);
        routes.path(HOST, "/feed/userList", this::userFeeds);
        routes.path(HOST, "/follow/followingList", this::followingList);
        routes.path(HOST, "/follow/followerList", this::followerList);
        routes.path(HOST, "/feed/add", this::feedAdd);
        routes.path(HOST, "/comment/add", this::commentAdd);
        routes.path(HOST, "/like/update", this::likeUpdate);
        routes.path(HOST, "/follow/follow", request -> follow(request, true));
        routes.path(HOST, "/follow/unFollow", request -> follow(request, false));
        routes.path(HOST, "/image/upload", this::imageUpload);
        routes.path(HOST, "/tag/search", this::tagSearch);
        routes.path(HOST, "/tag/content", this::tagContent);
        routes.path(HOST, "/tag/none", this::tagNone);
        routes.path(HOST, "/tag/recommend", this::tags);
        routes.path(HOST, "/tag/suggest", this::tags);
        routes.path(HOST, "/sticker/list", this::stickers);
        routes.path(HOST, "/notice/total", this::noticeTotal);
        routes.path(HOST, "/notice/comment", request -> notices(request, "comment", "commentNoticeList"));
        routes.path(HOST, "/notice/like", request -> notices(request, "like", "likeNoticeList"));
        routes.path(HOST, "/notice/system", request -> notices(request, "system", "systemNoticeList"));
        routes.path(HOST, "/notice/read", this::noticeRead);
        routes.path("social.shop.example", "/follow/following/random", this::recommendFollows);
    }

    /**
     * The personal centre's users to follow (FollowRecommender, FollowBean): up to "count" of the
     * catalogue's users not yet followed, each opening its posts; the template and query of the
     * followed users' page, which the personal tab puts on its follow entry.
     */
    private Object recommendFollows(ApiRequest request) {
        int count = request.param("count") == null ? 2 : Integer.parseInt(request.param("count"));
        JSONArray users = new JSONArray();
        for (JSONObject item : request.catalogue.list("social_users")) {
            String userId = item.getString("id");
            if (users.size() < count && !isFollowed(request, userId)) {
                JSONObject user = new JSONObject();
                user.put("id", userId);
                user.put("userModel", user(request, userId));
                user.put("followStatus", followStatus(request, userId));
                user.put("template", "SOCIAL_FEED_USER_LIST");
                user.put("query", "{\"userId\":\"" + userId + "\"}");
                users.add(user);
            }
        }
        JSONObject data = new JSONObject();
        data.put("userList", users);
        data.put("template", "SOCIAL_FOLLOWING_LIST");
        data.put("query", "{}");
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("msg", "");
        answer.put("data", data);
        return answer;
    }

    /** The posts, newest published first, then the catalogue's; a tab's query narrows them to its tag. */
    private Object feedList(ApiRequest request) {
        String tab = request.query == null ? null : request.query.getString("tabId");
        JSONArray feedList = new JSONArray();
        for (JSONObject post : posts(request)) {
            if (tab == null || tab.equals(post.getString("tab")) || post.getString("tab") == null) {
                feedList.add(feedItem(request, post).toJSONString());
            }
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject item : request.catalogue.list("social_tabs")) {
            JSONObject tag = new JSONObject();
            tag.put("topTagId", item.getString("id"));
            tag.put("topTagName", item.getString("name"));
            tag.put("query", "{\"tabId\":\"" + item.getString("id") + "\"}");
            tag.put("statUrl", "");
            tabs.add(tag);
        }
        JSONObject data = new JSONObject();
        data.put("feedList", feedList);
        data.put("tagList", tabs);
        data.put("adList", new JSONArray());
        data.put("unReadNotice", summary(request, "all"));
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    private Object feedDetail(ApiRequest request) {
        JSONObject post = findPost(request, request.query == null ? null : request.query.getString("feedId"));
        if (post == null) {
            return ApiRequest.error(404, "no such post");
        }
        JSONObject item = feedItem(request, post);
        JSONArray content = new JSONArray();
        JSONObject image = item.getJSONArray("feedImage").getJSONObject(0);
        image.put("classType", "IMAGE");
        content.add(image.toJSONString());
        JSONObject text = new JSONObject();
        text.put("classType", "TEXT");
        text.put("text", post.getString("text"));
        content.add(text.toJSONString());
        JSONObject model = new JSONObject();
        model.put("feedId", post.getString("id"));
        model.put("user", item.get("user"));
        model.put("content", content);
        model.put("feedTags", item.get("feedTags"));
        model.put("likeModelList", item.get("likeModelList"));
        model.put("statUrl", "");
        JSONArray comments = new JSONArray();
        for (JSONObject comment : request.store.snapshot("social_comments")) {
            if (post.getString("id").equals(comment.getString("feedId"))) {
                comments.add(comment);
            }
        }
        JSONObject commentList = new JSONObject();
        commentList.put("commentList", comments);
        commentList.put("count", comments.size());
        JSONObject data = new JSONObject();
        data.put("feedDetailModel", model);
        data.put("commentListModel", commentList);
        data.put("followStatus", item.getIntValue("followStatus"));
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    /** The posts of the query's userId (the signed-in user when it gives none), with that user. */
    private Object userFeeds(ApiRequest request) {
        String userId = request.query == null || request.query.getString("userId") == null ? "me"
                : request.query.getString("userId");
        JSONArray feedList = new JSONArray();
        int likes = 0;
        for (JSONObject post : posts(request)) {
            JSONObject item = feedItem(request, post);
            if (userId.equals(item.getJSONObject("user").getString("userId"))) {
                feedList.add(item.toJSONString());
                likes += item.getJSONArray("likeModelList").getJSONObject(0).getIntValue("count");
            }
        }
        boolean me = "me".equals(userId);
        // The header's counts, in the order the page reads them: posts, likes, following, followers.
        JSONArray stats = new JSONArray();
        stats.add(stat("feed", feedList.size(), null, userId));
        stats.add(stat("like", likes, null, userId));
        stats.add(stat("following", me ? request.store.snapshot("social_follows").size() : 0, "SOCIAL_FOLLOWING_LIST", userId));
        stats.add(stat("follower", !me && isFollowed(request, userId) ? 1 : 0, "SOCIAL_FOLLOWER_LIST", userId));
        JSONObject user = me ? me() : user(request, userId);
        JSONObject data = new JSONObject();
        data.put("feedList", feedList);
        data.put("userModel", user);
        data.put("stats", stats);
        data.put("followStatus", followStatus(request, userId));
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    private static JSONObject stat(String type, int num, String template, String userId) {
        JSONObject stat = new JSONObject();
        stat.put("type", type);
        stat.put("num", num);
        stat.put("template", template);
        stat.put("query", "{\"userId\":\"" + userId + "\"}");
        return stat;
    }

    private Object followingList(ApiRequest request) {
        JSONArray users = new JSONArray();
        for (JSONObject follow : request.store.snapshot("social_follows")) {
            JSONObject item = new JSONObject();
            item.put("userModel", user(request, follow.getString("userId")));
            item.put("followStatus", 1);
            users.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("userList", users);
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    /** The followers of the query's userId: the signed-in user when he follows that user. */
    private Object followerList(ApiRequest request) {
        String userId = request.query == null ? null : request.query.getString("userId");
        JSONArray users = new JSONArray();
        if (userId != null && isFollowed(request, userId)) {
            JSONObject item = new JSONObject();
            item.put("userModel", me());
            item.put("followStatus", 0);
            users.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("userList", users);
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    private Object commentAdd(ApiRequest request) {
        JSONObject query = request.query;
        if (query == null || findPost(request, query.getString("feedId")) == null) {
            return ApiRequest.error(404, "no such post");
        }
        if (query.getString("content") == null || query.getString("content").trim().isEmpty()) {
            return ApiRequest.error(1, "empty comment");
        }
        JSONObject comment = new JSONObject();
        comment.put("commentId", request.store.nextId());
        comment.put("feedId", query.getString("feedId"));
        comment.put("content", query.getString("content"));
        comment.put("fromUser", me());
        comment.put("time", System.currentTimeMillis());
        request.store.list("social_comments").add(comment);
        return ApiRequest.ok(comment);
    }

    /** action ADD or DELETE; the query is the like model's own query, which names the feedId. */
    private Object likeUpdate(ApiRequest request) {
        String feedId = request.query == null ? null : request.query.getString("feedId");
        if (findPost(request, feedId) == null) {
            return ApiRequest.error(404, "no such post");
        }
        List<JSONObject> likes = request.store.list("social_likes");
        synchronized (likes) {
            likes.removeIf(like -> feedId.equals(like.getString("feedId")));
            if ("ADD".equals(request.query.getString("action"))) {
                JSONObject like = new JSONObject();
                like.put("feedId", feedId);
                likes.add(like);
            }
        }
        return ApiRequest.ok(new JSONObject());
    }

    private Object follow(ApiRequest request, boolean follow) {
        String userId = request.query == null ? null : request.query.getString("toUserId");
        if (userId == null || userId.isEmpty()) {
            return ApiRequest.error(1, "no user");
        }
        List<JSONObject> follows = request.store.list("social_follows");
        synchronized (follows) {
            follows.removeIf(item -> userId.equals(item.getString("userId")));
            if (follow) {
                JSONObject item = new JSONObject();
                item.put("userId", userId);
                follows.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("followStatus", followStatus(request, userId));
        return ApiRequest.ok(data);
    }

    /** The photo comes in "data"; it is kept in the store and given an address of its own. */
    private Object imageUpload(ApiRequest request) {
        if (request.param("data") == null || request.param("data").isEmpty()) {
            return ApiRequest.error(1, "no image");
        }
        String id = request.store.nextId();
        JSONObject image = new JSONObject();
        image.put("id", id);
        image.put("imgUrl", "http://cdn.shop.example/social/" + id + ".jpg");
        request.store.list("social_images").add(image);
        JSONObject data = new JSONObject();
        data.put("imgUrl", image.getString("imgUrl"));
        return ApiRequest.ok(data);
    }

    /** The query is the FeedAddModel: content (an image model, then a text model) and feedTags. */
    private Object feedAdd(ApiRequest request) {
        JSONArray content = request.query == null ? null : request.query.getJSONArray("content");
        if (content == null || content.isEmpty() || content.getJSONObject(0).getString("imgUrl") == null) {
            return ApiRequest.error(1, "no image");
        }
        JSONObject post = new JSONObject();
        post.put("id", request.store.nextId());
        post.put("user", me());
        post.put("image", content.getJSONObject(0).getString("imgUrl"));
        post.put("imgTag", content.getJSONObject(0).get("imgTag"));
        post.put("text", content.size() > 1 ? content.getJSONObject(1).getString("text") : "");
        post.put("tags", request.query.get("feedTags"));
        request.store.list("social_posts").add(0, post);
        JSONObject data = new JSONObject();
        data.put("feedId", post.getString("id"));
        return ApiRequest.ok(data);
    }

    /** A tag by its realName (query "tagName"): the template and query of its page, SOCIAL_TAG_NONE when unknown. */
    private Object tagSearch(ApiRequest request) {
        String name = request.query == null ? null : request.query.getString("tagName");
        List<JSONObject> found = request.catalogue.where("social_tags", "realName", name);
        JSONObject data = new JSONObject();
        data.put("template", found.isEmpty() ? "SOCIAL_TAG_NONE" : "SOCIAL_TAG_CONTENT");
        data.put("query", found.isEmpty() ? "" : "{\"tagOid\":\"" + found.get(0).getString("tagOid") + "\"}");
        return ApiRequest.ok(data);
    }

    /** The posts that carry the tag of the query's tagOid, with the tag itself. */
    private Object tagContent(ApiRequest request) {
        String tagOid = request.query == null ? null : request.query.getString("tagOid");
        JSONObject tag = request.catalogue.find("social_tags", tagOid);
        if (tag == null) {
            return ApiRequest.error(404, "no such tag");
        }
        JSONArray feedList = new JSONArray();
        for (JSONObject post : posts(request)) {
            JSONObject item = feedItem(request, post);
            if (item.getJSONArray("feedTags").toJSONString().contains("\"tagOid\":\"" + tagOid + "\"")) {
                JSONObject entry = new JSONObject();
                entry.put("feedId", item.getString("feedId"));
                entry.put("feedImage", post.getString("image"));
                entry.put("feedUser", item.get("user"));
                entry.put("template", "SOCIAL_FEED_DETAIL");
                entry.put("query", "{\"feedId\":\"" + item.getString("feedId") + "\"}");
                feedList.add(entry);
            }
        }
        JSONObject data = new JSONObject();
        data.put("tagInfo", tag);
        data.put("feedList", feedList);
        data.put("noneTagImgURL", "");
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    /** The page of a tag that tag/search did not find: no tag and no posts, the picture that says so. */
    private Object tagNone(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("feedList", new JSONArray());
        data.put("noneTagImgURL", "http://cdn.shop.example/social/tag_none.png");
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    /** The catalogue's tags; a keyword keeps those whose name holds it. */
    private Object tags(ApiRequest request) {
        String keyword = request.query == null ? null : request.query.getString("keyword");
        JSONArray tags = new JSONArray();
        for (JSONObject tag : request.catalogue.list("social_tags")) {
            if (keyword == null || keyword.isEmpty() || tag.getString("realName").contains(keyword)) {
                tags.add(tag);
            }
        }
        JSONObject data = new JSONObject();
        data.put("tagList", tags);
        return ApiRequest.ok(data);
    }

    /** The edit page's sticker groups: the catalogue's "social_stickers". */
    private Object stickers(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("stickerList", request.catalogue.list("social_stickers"));
        return ApiRequest.ok(data);
    }

    private Object noticeTotal(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("sysNotice", summary(request, "system"));
        data.put("commentNotice", summary(request, "comment"));
        data.put("likeNotice", summary(request, "like"));
        data.put("totalNotice", summary(request, "all"));
        return ApiRequest.ok(data);
    }

    /** One kind of notice, newest first, each with status 1 once read. */
    private Object notices(ApiRequest request, String kind, String listName) {
        JSONArray list = new JSONArray();
        for (JSONObject notice : request.catalogue.where("social_notices", "kind", kind)) {
            JSONObject item = new JSONObject();
            item.put("noticeId", notice.getString("id"));
            item.put("description", notice.getString("description"));
            item.put("status", isRead(request, notice.getString("id")) ? 1 : 0);
            item.put("time", notice.getLongValue("time"));
            item.put("fromUser", user(request, notice.getString("from_user_id")));
            JSONObject post = findPost(request, notice.getString("feed_id"));
            if (post != null) {
                item.put("feedPicObj", feedItem(request, post).getJSONArray("feedImage").getJSONObject(0));
            }
            if ("comment".equals(kind)) {
                JSONObject comment = new JSONObject();
                comment.put("commentId", notice.getString("id"));
                comment.put("content", notice.getString("description"));
                comment.put("fromUser", item.get("fromUser"));
                comment.put("time", notice.getLongValue("time"));
                item.put("comment", comment);
            }
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put(listName, list);
        data.put("nextQuery", "");
        return ApiRequest.ok(data);
    }

    private Object noticeRead(ApiRequest request) {
        String id = request.query == null ? null : request.query.getString("noticeId");
        if (id == null || request.catalogue.find("social_notices", id) == null) {
            return ApiRequest.error(404, "no such notice");
        }
        if (!isRead(request, id)) {
            JSONObject read = new JSONObject();
            read.put("id", id);
            request.store.list("social_read").add(read);
        }
        return ApiRequest.ok(new JSONObject());
    }

    private JSONObject summary(ApiRequest request, String kind) {
        int unread = 0;
        for (JSONObject notice : request.catalogue.list("social_notices")) {
            if (("all".equals(kind) || kind.equals(notice.getString("kind"))) && !isRead(request, notice.getString("id"))) {
                unread++;
            }
        }
        JSONObject summary = new JSONObject();
        summary.put("count", unread);
        summary.put("unReadCount", unread);
        // Each kind opens its own page; the system notices and the total open the notices page.
        summary.put("template", "comment".equals(kind) ? "SOCIAL_NOTICE_COMMENT"
                : "like".equals(kind) ? "SOCIAL_NOTICE_LIKE" : "SOCIAL_NOTICE_PAGE");
        summary.put("query", "");
        return summary;
    }

    private static boolean isRead(ApiRequest request, String noticeId) {
        return request.store.has("social_read", "id", noticeId);
    }

    private static List<JSONObject> posts(ApiRequest request) {
        List<JSONObject> posts = request.store.snapshot("social_posts");
        posts.addAll(request.catalogue.list("social_feeds"));
        return posts;
    }

    private static JSONObject findPost(ApiRequest request, String feedId) {
        for (JSONObject post : posts(request)) {
            if (post.getString("id").equals(feedId)) {
                return post;
            }
        }
        return null;
    }

    /** A post in the shape of FeedListModel (classType FEED), with this user's like and follow. */
    private static JSONObject feedItem(ApiRequest request, JSONObject post) {
        JSONObject user = post.getJSONObject("user") != null ? post.getJSONObject("user")
                : user(request, post.getString("user_id"));
        String feedId = post.getString("id");
        boolean liked = false;
        for (JSONObject like : request.store.snapshot("social_likes")) {
            liked |= feedId.equals(like.getString("feedId"));
        }
        int comments = 0;
        for (JSONObject comment : request.store.snapshot("social_comments")) {
            comments += feedId.equals(comment.getString("feedId")) ? 1 : 0;
        }
        JSONObject image = new JSONObject();
        image.put("imgUrl", post.getString("image"));
        image.put("imgScale", 1);
        image.put("imgTag", post.get("imgTag") == null ? new JSONArray() : post.get("imgTag"));
        JSONArray images = new JSONArray();
        images.add(image);
        JSONObject text = new JSONObject();
        text.put("text", post.getString("text"));
        // The picture and its text open the post.
        text.put("template", "SOCIAL_FEED_DETAIL");
        text.put("query", "{\"feedId\":\"" + feedId + "\"}");
        JSONObject like = new JSONObject();
        like.put("title", "like");
        like.put("imgUrl", "http://cdn.shop.example/social/like.png");
        like.put("imgUrlChecked", "http://cdn.shop.example/social/liked.png");
        like.put("count", post.getIntValue("likes") + (liked ? 1 : 0));
        like.put("checkedFlag", liked);
        like.put("query", "{\"feedId\":\"" + feedId + "\"}");
        JSONArray likes = new JSONArray();
        likes.add(like);
        JSONObject item = new JSONObject();
        item.put("classType", "FEED");
        item.put("feedId", feedId);
        item.put("user", user);
        item.put("feedImage", images);
        item.put("feedText", text);
        item.put("feedTags", tags(post.getJSONArray("tags")));
        item.put("likeModelList", likes);
        item.put("commentCount", comments);
        item.put("followStatus", followStatus(request, user.getString("userId")));
        return item;
    }

    /** As the app reads it: 0 no button (the user himself), 1 followed, 2 not followed. */
    private static int followStatus(ApiRequest request, String userId) {
        return "me".equals(userId) ? 0 : isFollowed(request, userId) ? 1 : 2;
    }

    /** A post's tags, each opening its tag page through tag/search by its realName. */
    private static JSONArray tags(JSONArray postTags) {
        JSONArray tags = new JSONArray();
        for (int i = 0; postTags != null && i < postTags.size(); i++) {
            JSONObject tag = postTags.getJSONObject(i).clone();
            JSONObject query = new JSONObject();
            query.put("tagName", tag.getString("realName"));
            tag.put("template", "SOCIAL_TAG_SEARCH");
            tag.put("query", query.toJSONString());
            tags.add(tag);
        }
        return tags;
    }

    private static boolean isFollowed(ApiRequest request, String userId) {
        return request.store.has("social_follows", "userId", userId);
    }

    private static JSONObject user(ApiRequest request, String userId) {
        JSONObject item = request.catalogue.find("social_users", userId);
        JSONObject user = new JSONObject();
        user.put("userId", userId);
        user.put("nickName", item == null ? "" : item.getString("nickName"));
        user.put("avatar", item == null ? "" : item.getString("avatar"));
        // The name opens the user's page of posts.
        user.put("template", "SOCIAL_FEED_USER_LIST");
        user.put("query", "{\"userId\":\"" + userId + "\"}");
        return user;
    }

    private static JSONObject me() {
        JSONObject user = new JSONObject();
        user.put("userId", "me");
        user.put("nickName", "me");
        user.put("avatar", "");
        return user;
    }
}
