/*
 * Each registered path handler reads or changes the two lists the shared store keeps, holding a
 * list's lock while it walks it, and wraps its result with answer or refuse, which differ only in
 * status and message. Asking and answering turn the form's session into a user through
 * AccountApi.signedIn, copy that user's shown fields in with user, and call notice, so the notice
 * routes later find the entries addressed to that user, newest first, through noticesOf. The
 * listing handlers rebuild their items on each call from the stored questions, counting answers
 * and likers rather than keeping counts, and add the catalogue's product fields through product.
 */
package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Product Q&A (https://mall-question.example/): a product's questions (question/list), asking
 * (question/add), a question's answers (answer/list, answer/add, like/add, like/delete), the
 * user's questions and answers (question/user/list, answer/user/list) and the notices
 * (notice/list, notice/last, notice/read, notice/unread/count), and the product detail's Q&A entry
 * (productQuestions, which MicroshopProductApi puts in the detail).
 *
 * Answers are {status, message, bid, data}, status 0 success. The store keeps "questions"
 * (question_id, product_id, question_content, asker, answers: [{answer_id, user, status, addtime,
 * content, like_count, likers}]) and "qa_notices" (notice_id, to: the user told, status 1 a new
 * question on a product the user asked about, 2 an answer to the user's question, read). The user
 * is the one of the form's tk (AccountApi's sessions); asking and answering need one.
 */
public final class QaApi implements ApiFamily {

    private static final String HOST = "mall-question.example";

    @Override
    public void register(Routes routes) {
        routes.path(HOST, "/question/list", this::questionList);
        routes.path(HOST, "/question/add", this::addQuestion);
        routes.path(HOST, "/question/user/list", request -> mine(request, false));
        routes.path(HOST, "/answer/user/list", request -> mine(request, true));
        routes.path(HOST, "/answer/list", this::answerList);
        routes.path(HOST, "/answer/add", this::addAnswer);
        routes.path(HOST, "/like/add", request -> like(request, true));
        routes.path(HOST, "/like/delete", request -> like(request, false));
        routes.path(HOST, "/notice/list", this::notices);
        routes.path(HOST, "/notice/last", this::lastNotice);
        routes.path(HOST, "/notice/read", this::markRead);
        routes.path(HOST, "/notice/unread/count", this::unreadCount);
    }

    private static JSONObject answer(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("bid", 0);
        answer.put("status", 0);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject refuse(String message) {
        JSONObject answer = answer(null);
        answer.put("status", 1);
        answer.put("message", message);
        return answer;
    }

    /** The product in the app's BaseProduct shape, from the catalogue. */
    private static JSONObject product(ApiRequest request, String productId) {
        JSONObject item = request.catalogue.find("products", productId);
        if (item == null) {
            return null;
        }
        JSONObject product = new JSONObject();
        product.put("product_id", productId);
        product.put("product_cover", item.getString("image"));
        product.put("product_title", item.getString("title"));
        product.put("shop_id", item.getString("shop_id"));
        product.put("status", item.getIntValue("stock") > 0 ? 1 : 0);
        return product;
    }

    private static JSONObject user(JSONObject account) {
        JSONObject info = account.getJSONObject("user_info");
        JSONObject user = new JSONObject();
        user.put("user_id", account.getString("userId").replaceAll("\\D", ""));
        user.put("nick_name", info.getString("nickName"));
        user.put("avatar", info.getString("headImageUrl"));
        user.put("expert", 0);
        return user;
    }

    private static JSONObject item(JSONObject question) {
        JSONObject item = new JSONObject();
        item.put("question_id", question.getString("question_id"));
        item.put("question_content", question.getString("question_content"));
        JSONArray answers = question.getJSONArray("answers");
        item.put("answer_count", answers.size());
        item.put("answer_content", answers.isEmpty() ? "" : answers.getJSONObject(0).getString("content"));
        return item;
    }

    private static JSONObject question(ApiRequest request) {
        synchronized (request.store.list("questions")) {
            for (JSONObject question : request.store.list("questions")) {
                if (question.getString("question_id").equals(request.param("question_id"))) {
                    return question;
                }
            }
        }
        return null;
    }

    /** The product's questions, newest first. */
    private static JSONArray items(ApiRequest request, String productId) {
        JSONArray list = new JSONArray();
        synchronized (request.store.list("questions")) {
            for (JSONObject question : request.store.list("questions")) {
                if (question.getString("product_id").equals(productId)) {
                    list.add(0, item(question));
                }
            }
        }
        return list;
    }

    /**
     * The product detail's Q&A entry (ProductDetailQAData): the product's question count and its
     * newest two questions, or the tip that asks for a first question.
     */
    static JSONObject productQuestions(ApiRequest request, String productId) {
        JSONArray list = items(request, productId);
        JSONObject entry = new JSONObject(true);
        entry.put("is_show", 1);
        entry.put("count", list.size());
        entry.put("list", list.size() > 2 ? new JSONArray(list.subList(0, 2)) : list);
        entry.put("tips", "Ask buyers of this product a question");
        return entry;
    }

    /** The time of an answer or notice as the app shows it (and reads it back): "yyyy-MM-dd HH:mm:ss". */
    private static String addtime() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    private Object questionList(ApiRequest request) {
        String productId = request.param("product_id");
        JSONArray list = items(request, productId);
        JSONObject data = new JSONObject();
        data.put("product", product(request, productId));
        data.put("question_count", list.size());
        data.put("question_list", list);
        return answer(data);
    }

    /** A new question; whoever asked about the same product before gets a notice. */
    private Object addQuestion(ApiRequest request) {
        JSONObject asker = AccountApi.signedIn(request);
        String content = request.param("content");
        if (asker == null) {
            return refuse("请先登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return refuse("请输入问题");
        }
        JSONObject question = new JSONObject();
        question.put("question_id", "q" + request.store.nextId());
        question.put("product_id", request.param("product_id"));
        question.put("question_content", content);
        question.put("asker", asker.getString("userId"));
        question.put("answers", new JSONArray());
        for (JSONObject other : request.store.list("questions").toArray(new JSONObject[0])) {
            if (other.getString("product_id").equals(question.getString("product_id"))
                    && !other.getString("asker").equals(question.getString("asker"))) {
                notice(request, other.getString("asker"), 1, question, asker);
            }
        }
        request.store.list("questions").add(question);
        JSONObject asked = (JSONObject) answerDetail(request, question);
        asked.put("message", "提问成功，我们会请买过的人来回答");
        return asked;
    }

    private Object answerList(ApiRequest request) {
        JSONObject question = question(request);
        return question == null ? refuse("问题不存在") : answerDetail(request, question);
    }

    private Object answerDetail(ApiRequest request, JSONObject question) {
        JSONObject me = AccountApi.signedIn(request);
        JSONArray list = new JSONArray();
        for (Object one : question.getJSONArray("answers")) {
            JSONObject stored = (JSONObject) one;
            JSONObject shown = new JSONObject();
            for (String key : new String[]{"answer_id", "user", "status", "addtime", "content"}) {
                shown.put(key, stored.get(key));
            }
            JSONArray likers = stored.getJSONArray("likers");
            shown.put("like_count", likers.size());
            shown.put("liked", me != null && likers.contains(me.getString("userId")));
            list.add(shown);
        }
        JSONObject data = new JSONObject();
        data.put("product", product(request, question.getString("product_id")));
        data.put("question_content", question.getString("question_content"));
        data.put("answer_count", list.size());
        data.put("answer_list", list);
        data.put("answer_allowed", me != null && !me.getString("userId").equals(question.getString("asker")));
        return answer(data);
    }

    /** An answer by another user than the asker; the asker gets a notice. */
    private Object addAnswer(ApiRequest request) {
        JSONObject me = AccountApi.signedIn(request);
        JSONObject question = question(request);
        String content = request.param("content");
        if (me == null) {
            return refuse("请先登录");
        }
        if (question == null || content == null || content.trim().isEmpty()) {
            return refuse("请输入回答");
        }
        if (me.getString("userId").equals(question.getString("asker"))) {
            return refuse("不能回答自己的问题");
        }
        JSONObject answer = new JSONObject();
        answer.put("answer_id", "a" + request.store.nextId());
        answer.put("user", user(me));
        answer.put("status", 0);
        answer.put("addtime", addtime());
        answer.put("content", content);
        answer.put("likers", new JSONArray());
        answer.put("answerer", me.getString("userId"));
        question.getJSONArray("answers").add(answer);
        notice(request, question.getString("asker"), 2, question, me);
        return answer(null);
    }

    private Object like(ApiRequest request, boolean add) {
        JSONObject me = AccountApi.signedIn(request);
        if (me == null) {
            return refuse("请先登录");
        }
        synchronized (request.store.list("questions")) {
            for (JSONObject question : request.store.list("questions")) {
                for (Object one : question.getJSONArray("answers")) {
                    JSONObject answer = (JSONObject) one;
                    if (answer.getString("answer_id").equals(request.param("answer_id"))) {
                        JSONArray likers = answer.getJSONArray("likers");
                        likers.remove(me.getString("userId"));
                        if (add) {
                            likers.add(me.getString("userId"));
                        }
                        return answer(null);
                    }
                }
            }
        }
        return refuse("回答不存在");
    }

    /** The user's questions, or the questions the user answered, newest first. */
    private Object mine(ApiRequest request, boolean answered) {
        JSONObject me = AccountApi.signedIn(request);
        if (me == null) {
            return refuse("请先登录");
        }
        JSONArray list = new JSONArray();
        synchronized (request.store.list("questions")) {
            for (JSONObject question : request.store.list("questions")) {
                boolean mine = !answered && question.getString("asker").equals(me.getString("userId"));
                for (Object one : question.getJSONArray("answers")) {
                    mine |= answered && me.getString("userId").equals(((JSONObject) one).getString("answerer"));
                }
                if (mine) {
                    JSONObject item = item(question);
                    item.put("product", product(request, question.getString("product_id")));
                    list.add(0, item);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return answer(data);
    }

    private static void notice(ApiRequest request, String to, int status, JSONObject question, JSONObject from) {
        JSONObject notice = new JSONObject();
        notice.put("notice_id", "n" + request.store.nextId());
        notice.put("to", to);
        notice.put("status", status);
        notice.put("question_id", question.getString("question_id"));
        notice.put("product_id", question.getString("product_id"));
        notice.put("question_content", question.getString("question_content"));
        notice.put("user", user(from));
        notice.put("addtime", addtime());
        notice.put("read", false);
        request.store.list("qa_notices").add(notice);
    }

    private static List<JSONObject> noticesOf(ApiRequest request, JSONObject me) {
        List<JSONObject> mine = new java.util.ArrayList<>();
        synchronized (request.store.list("qa_notices")) {
            for (JSONObject notice : request.store.list("qa_notices")) {
                if (me != null && notice.getString("to").equals(me.getString("userId"))) {
                    mine.add(0, notice);
                }
            }
        }
        return mine;
    }

    private Object notices(ApiRequest request) {
        JSONObject me = AccountApi.signedIn(request);
        if (me == null) {
            return refuse("请先登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject notice : noticesOf(request, me)) {
            JSONObject shown = new JSONObject();
            for (String key : new String[]{"notice_id", "addtime", "user", "status", "question_content", "question_id", "product_id"}) {
                shown.put(key, notice.get(key));
            }
            list.add(shown);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return answer(data);
    }

    private Object lastNotice(ApiRequest request) {
        List<JSONObject> mine = noticesOf(request, AccountApi.signedIn(request));
        if (mine.isEmpty()) {
            return answer(null);
        }
        JSONObject data = new JSONObject();
        data.put("notice", mine.get(0));
        data.put("product", product(request, mine.get(0).getString("product_id")));
        return answer(data);
    }

    private Object markRead(ApiRequest request) {
        for (JSONObject notice : noticesOf(request, AccountApi.signedIn(request))) {
            notice.put("read", true);
        }
        return answer(null);
    }

    private Object unreadCount(ApiRequest request) {
        int unread = 0;
        for (JSONObject notice : noticesOf(request, AccountApi.signedIn(request))) {
            unread += notice.getBooleanValue("read") ? 0 : 1;
        }
        JSONObject data = new JSONObject();
        data.put("count", unread);
        return answer(data);
    }
}
