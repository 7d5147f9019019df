// Part of the backend stand-in: the driver school (banners, articles), the study pages and the exam.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class SchoolRoutes {

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        backend.route("v1/resource/tcCollege/newList", call -> {
            call.account();
            JSONObject college = state.getJSONObject("college");
            JSONArray banners = new JSONArray();
            for (int i = 0; i < college.getJSONArray("banners").length(); i++) {
                JSONObject banner = college.getJSONArray("banners").getJSONObject(i);
                banners.put(new JSONObject().put("id", banner.getString("id")).put("content", page(backend, banner))
                        .put("bannerPic", StartRoutes.image(backend, banner.getString("image"))));
            }
            JSONArray articles = new JSONArray();
            for (int i = 0; i < college.getJSONArray("articles").length(); i++) {
                JSONObject article = college.getJSONArray("articles").getJSONObject(i);
                articles.put(new JSONObject().put("id", article.getString("id")).put("title", article.getString("title"))
                        .put("content", page(backend, article)));
            }
            return new JSONObject().put("bannerList", banners).put("articleList", articles);
        });

        // A page asked for counts as reached: the furthest one is kept on the driver ("studyIndex").
        backend.route("v1/driver/examine/getStudyContent", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            JSONObject study = state.getJSONObject("study");
            JSONArray pages = study.getJSONArray("pages");
            int index = Math.max(1, Math.min(pages.length(), Integer.parseInt(call.require("index"))));
            driver.put("studyIndex", Math.max(index, driver.optInt("studyIndex")));
            JSONObject page = pages.getJSONObject(index - 1);
            JSONArray contents = new JSONArray();
            for (int i = 0; i < page.getJSONArray("contents").length(); i++) {
                contents.put(new JSONObject().put("subTitle", page.getString("title")).put("describe", page.getJSONArray("contents").get(i)));
            }
            return new JSONObject().put("index", index).put("count", pages.length()).put("studyTime", study.getString("studyTime"))
                    .put("title", page.getString("title")).put("declaration", page.optString("declaration")).put("contents", contents);
        });

        // Option codes are "A"/"B"; the right answer is the first of each seed question, shown first on even questions.
        backend.route("v1/driver/examine/getExamineContent", call -> {
            call.account();
            JSONArray questions = state.getJSONObject("exam").getJSONArray("questions");
            JSONArray list = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONArray q = questions.getJSONArray(i);
                int right = i % 2 + 1;
                list.put(new JSONObject().put("title", (i + 1) + ". " + q.getString(0)).put("options", new JSONArray()
                        .put(new JSONObject().put("code", "A").put("describe", q.getString(right)))
                        .put(new JSONObject().put("code", "B").put("describe", q.getString(3 - right)))));
            }
            return list;
        });

        // Marks the answers; examineStatus 1 (passed) or 0 is kept on the driver for going on duty.
        backend.route("v1/driver/examine/submitAnswer", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            JSONObject exam = state.getJSONObject("exam");
            String answer = call.require("answer");
            int score = 0;
            for (int i = 0; i < exam.getJSONArray("questions").length() && i < answer.length(); i++) {
                score += answer.charAt(i) == (i % 2 == 0 ? 'A' : 'B') ? 1 : 0;
            }
            int status = score >= exam.getInt("passMark") ? 1 : 0;
            driver.put("examineStatus", status);
            return new JSONObject().put("examineStatus", status).put("score", score);
        });

        // also: the duty check (area 10) reads the state the exam leaves.
        backend.route("v1/driver/examine/getExamineStatus", call -> {
            int status = call.account().getJSONObject("driver").optInt("examineStatus");
            return new JSONObject().put("examineStatus", status).put("title", "上岗考试")
                    .put("describe", status == 1 ? "考试已通过" : "请先完成学习并通过考试");
        });
    }

    /** The full URL of a plain page served by the backend. */
    static String page(Backend backend, JSONObject item) throws org.json.JSONException {
        return backend.origin() + item.getString("content");
    }
}
