package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the api.ai (Dialogflow v1) query service the chatbot managers reach through the
 * ai.api SDK (AIDataService.request: POST {serviceUrl}query?v=20150910 with an AIRequest JSON,
 * answered with an AIResponse JSON). Property candy.chatbot.url holds the service URL ("http://host:port/v1/").
 * The intent is the first one of data/chatbot.json whose pattern is in the query text (for an event
 * such as the chat's opening "welcome", the first that lists the event), with the parameters found
 * in the text; a required parameter they lack is asked for (actionIncomplete). An intent with an
 * agent answers only the access tokens (Authorization: Bearer) that data/chatbot.json gives that
 * agent (any other token is the washer's).
 * A query that names no intent but carries parameters (e.g. "yes", "at 40 degrees") continues the
 * session's last intent, as an api.ai follow-up does.
 */
public class ChatbotStandIn extends StandInServer {

    private final Map<String, String> lastAction = new ConcurrentHashMap<>();   // sessionId -> action

    @Override
    protected void handle(Request r) throws IOException {
        // The dishwasher tips file, downloaded from the same base URL (nautilus ExternalService).
        if (r.path.endsWith("/statics/tips/dishwasher/v1/tips.json")) {
            r.sendJson(200, readData("dishwasher_tips.json"));
            return;
        }
        if (!r.path.endsWith("/query"))
            return;
        JsonElement body = r.json();
        JsonObject request = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String text = queryText(request, r);
        String session = CloudServer.string(request, "sessionId");
        if (session == null)
            session = r.query.getOrDefault("sessionId", "default");
        String lang = CloudServer.string(request, "lang");
        if (lang == null)
            lang = CloudServer.string(request, "language");

        JsonObject data = readData("chatbot.json").getAsJsonObject();
        Map<String, String> said = new LinkedHashMap<>();
        Map<String, String> parameters = parameters(data, text, said);
        String token = r.header("Authorization");
        JsonElement agent = data.getAsJsonObject("agents").get(token == null ? "" : token.replaceFirst("^Bearer\\s+", ""));
        String agentName = agent == null ? "washer" : agent.getAsString();
        JsonElement event = request.get("event");
        String eventName = event != null && event.isJsonObject() ? CloudServer.string(event.getAsJsonObject(), "name") : null;
        String action = null;
        String speech = null;
        String intentName = null;
        boolean incomplete = false;
        for (JsonElement e : data.getAsJsonArray("intents")) {
            JsonObject intent = e.getAsJsonObject();
            if (intent.has("agent") && !intent.get("agent").getAsString().equals(agentName))
                continue;
            boolean hit = eventName != null && intent.has("events") && intent.getAsJsonArray("events").contains(new JsonPrimitive(eventName));
            for (JsonElement pattern : intent.getAsJsonArray("patterns"))
                hit |= eventName == null && Pattern.compile(pattern.getAsString(), Pattern.CASE_INSENSITIVE).matcher(text).find();
            if (hit) {
                action = intent.get("action").getAsString();
                speech = intent.get("speech").getAsString();
                intentName = action;
                // a required parameter the words do not give is asked for, and the action waits for it
                for (Map.Entry<String, JsonElement> p : (intent.has("required") ? intent.getAsJsonObject("required") : new JsonObject()).entrySet())
                    if (!incomplete && !parameters.containsKey(p.getKey())) {
                        speech = p.getValue().getAsString();
                        incomplete = true;
                    }
                break;
            }
        }
        if (action == null && !parameters.isEmpty() && lastAction.containsKey(session)) {
            action = lastAction.get(session);
            intentName = action + " - followup";
            speech = "OK.";
        }
        if (action == null) {
            action = "input.unknown";
            intentName = "Default Fallback Intent";
            speech = "Sorry, I did not understand.";
        } else
            lastAction.put(session, action);
        for (Map.Entry<String, String> p : parameters.entrySet())
            speech = speech.replace("{" + p.getKey() + "}", said.getOrDefault(p.getKey(), p.getValue()));
        speech = speech.replaceAll("\\{[A-Za-z]+\\}", "").replaceAll("\\s+\\.", ".").trim();

        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> p : parameters.entrySet())
            params.addProperty(p.getKey(), p.getValue());
        JsonObject metadata = new JsonObject();
        metadata.addProperty("intentId", UUID.nameUUIDFromBytes(intentName.getBytes()).toString());
        metadata.addProperty("intentName", intentName);
        metadata.addProperty("webhookUsed", "false");
        JsonObject message = new JsonObject();
        message.addProperty("type", 0);
        message.addProperty("speech", speech);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject fulfillment = new JsonObject();
        fulfillment.addProperty("speech", speech);
        fulfillment.add("messages", messages);
        JsonObject result = new JsonObject();
        result.addProperty("source", "agent");
        result.addProperty("resolvedQuery", text);
        result.addProperty("action", action);
        result.addProperty("actionIncomplete", incomplete);
        result.add("parameters", params);
        result.add("contexts", new JsonArray());
        result.add("metadata", metadata);
        result.add("fulfillment", fulfillment);
        result.addProperty("score", action.equals("input.unknown") ? 0.0 : 1.0);
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        status.addProperty("errorType", "success");
        JsonObject response = new JsonObject();
        response.addProperty("id", UUID.randomUUID().toString());
        response.addProperty("lang", lang == null ? "en" : lang);
        response.add("result", result);
        response.add("status", status);
        response.addProperty("sessionId", session);
        r.sendJson(200, response);
    }

    /** "7pm", "19:30", "7 o'clock", "19h" -> "HH:mm:ss". */
    static String time(String text) {
        Matcher m = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?\\s*(am|pm)?", Pattern.CASE_INSENSITIVE).matcher(text);
        if (!m.find())
            return null;
        int hours = Integer.parseInt(m.group(1));
        int minutes = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if ("pm".equalsIgnoreCase(m.group(3)) && hours < 12)
            hours += 12;
        if ("am".equalsIgnoreCase(m.group(3)) && hours == 12)
            hours = 0;
        return String.format(Locale.ROOT, "%02d:%02d:00", hours % 24, minutes);
    }

    private static String queryText(JsonObject request, Request r) {
        JsonElement query = request.get("query");
        if (query != null && query.isJsonArray() && query.getAsJsonArray().size() > 0)
            return query.getAsJsonArray().get(0).getAsString();
        if (query != null && query.isJsonPrimitive())
            return query.getAsString();
        return r.query.getOrDefault("query", "");
    }

    /** The parameters of data/chatbot.json found in the text; said gets the words the text names a listed value by (the agent answers with them). */
    static Map<String, String> parameters(JsonObject data, String text, Map<String, String> said) {
        Map<String, String> found = new LinkedHashMap<>();
        String lower = " " + text.toLowerCase(Locale.ROOT) + " ";
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("parameters").entrySet()) {
            JsonObject rule = e.getValue().getAsJsonObject();
            String value = null;
            if (rule.has("regex")) {
                Matcher m = Pattern.compile(rule.get("regex").getAsString(), Pattern.CASE_INSENSITIVE).matcher(text);
                if (m.find())
                    value = m.group(rule.has("group") ? rule.get("group").getAsInt() : 0);
            }
            JsonObject words = rule.has("words") ? rule.getAsJsonObject("words")
                    : rule.has("list") ? data.getAsJsonObject(rule.get("list").getAsString()) : null;
            if (value == null && words != null) {
                int best = -1;
                for (Map.Entry<String, JsonElement> w : words.entrySet()) {
                    Matcher m = Pattern.compile("\\b" + Pattern.quote(w.getKey()) + "(s|es)?\\b").matcher(lower);
                    if (m.find() && w.getKey().length() > best) {
                        best = w.getKey().length();
                        value = w.getValue().getAsString();
                        said.put(e.getKey(), m.group());
                    }
                }
            }
            if (value == null && rule.has("ifParameter"))
                for (Map.Entry<String, JsonElement> dep : rule.getAsJsonObject("ifParameter").entrySet())
                    if (found.containsKey(dep.getKey()))
                        value = dep.getValue().getAsString();
            if (value != null && rule.has("type") && rule.get("type").getAsString().equals("time"))
                value = time(value);
            if (value != null)
                found.put(e.getKey(), value);
        }
        return found;
    }
}
