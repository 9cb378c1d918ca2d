/*
 * Handles the chatbot actions that fast-start a washer program, with one extension function on
 * ChatbotManager per action. Most handlers begin with the same checks in the same order: stop if
 * the washer is running, relay the bot's own speech while the action is incomplete, and make sure
 * a CNYBotStartCommandStruct exists for the session. Four of them then look up the requested cycle
 * in mWasher.sortedProgram. Each copies the dialogue parameters into a string map and sends it
 * back to the chatbot as a named event, and the reply goes to mListener. The edit handlers form a
 * chain of temperature, spins and zoom, skip a question when the program offers a single value,
 * and end in startFastCommand.
 */
@file:JvmName("ChatbotManagerKt")

package it.pelralix.core.axibianca.chatbot

import ai.api.model.AIResponse

import it.pelralix.core.R
import it.pelralix.core.axibianca.task.ApiAiTask
import it.pelralix.core.models.programs.CandyWasherProgram

import java.util.HashMap

/**
 * Single-shot start: validates temperature and spin against the chosen program and sends
 * COMMAND_FAST_START carrying the validators' results. The valid flags are not checked here, so
 * each validator's result is sent whether or not the value was accepted.
 */
fun ChatbotManager.commandFastStart(
        response: AIResponse,
        actionType: ChatbotManager.ActionType,
        fromSpeech: Boolean
) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        // This check comes before anything else, so a running or scheduled washer blocks the
        // command even when the dialogue is complete, and no event is sent.
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        // While the bot still needs slot values, its own prompt is shown and no program lookup or
        // event happens.
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        // The struct is created only once per session id. A later call for the same session keeps
        // the existing struct rather than replacing it.
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // check program
    var program: CandyWasherProgram? = null

    // check if program exists
    val parameters = response.result.parameters
    // A missing Cycle becomes a string rather than null, so the name comparison below can still
    // run.
    val cycle = parameters["Cycle"]?.asString ?: ""

    for (p in mWasher.sortedProgram) {
        // The comparison ignores case, so "Cotton" and "cotton" select the same program. The first
        // match in sortedProgram order wins.
        if (p.name.equals(cycle, true)) {
            program = p as CandyWasherProgram
            // The matched program object from the washer's own list is tied to mWasher before it
            // is validated.
            program.appliance = mWasher
            break
        }
    }
    if (program == null) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_NOT_FOUND_PROGRAM), fromSpeech)
        return
    }

    // check if we have all parameters for current program
    val optTemperature = "Temperature"
    // A missing Temperature yields null. A value that asInt cannot read throws, and that case is
    // also turned into null, so the validator receives null for both.
    val temperature = try {
        parameters[optTemperature]?.asInt
    } catch (exc: Exception) {
        null
    }
    // The validator decides the value to send. Its result, not the raw parameter, goes into the
    // event below.
    val tempValidator = validateTemperature(temperature, program!!)
    val optSpin = "Spin"
    val spin = try {
        parameters[optSpin]?.asInt
    } catch (exc: Exception) {
        null
    }
    val spinsValidator = validateSpins(spin, program)

    // send event to chatbot
    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        // A missing parameter does not become empty here, because null.toString() gives the text
        // "null". Only an exception from asString falls back to "".
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // Appending "" only turns the result into a string for the String-valued map.
    event["Spin"] = spinsValidator.result.toString() + ""
    event["Temperature"] = "" + tempValidator.result
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // Zoom falls back to "0" when it is missing or when reading it throws.
    event["Zoom"] = try {
        parameters["Zoom"]?.asString ?: "0"
    } catch (exc: Exception) {
        "0"
    }
    // Sends the map as the COMMAND_FAST_START event. When the task finishes, its reply is passed
    // to mListener.onResponse with false as the second argument.
    event("COMMAND_FAST_START", event, fromSpeech, object : ApiAiTask.PostActionCallback {
        override fun onPostExecute(response: AIResponse) {
            mListener?.onResponse(response, false, fromSpeech)
        }
    })
}

/**
 * Relays the bot's speech first and then calls reset() and stop(). No running-washer or session
 * checks are made.
 */
fun ChatbotManager.commandFastStartCancel(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
    reset()
    stop()
}

/**
 * First edit step: after the shared checks it asks the chatbot for a temperature within the
 * program's range. When there is nothing to choose, it moves straight on to
 * commandFastStartEditTemperature.
 */
fun ChatbotManager.commandFastStartEdit(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // check program
    var program: CandyWasherProgram? = null

    // check if program exists
    val parameters = response.result.parameters
    val cycle = parameters["Cycle"]?.asString ?: ""
    for (p in mWasher.sortedProgram) {
        if (p.name.equals(cycle, true)) {
            program = p as CandyWasherProgram
            program.appliance = mWasher
            break
        }
    }
    if (program == null) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_NOT_FOUND_PROGRAM), fromSpeech)
        return
    }

    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // Unlike commandFastStart, spin and temperature are copied here as unvalidated text.
    event["Spin"] = try {
        parameters["Spin"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Temperature"] = try {
        parameters["Temperature"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // Here a missing Zoom gives the text "null". The value "0" is used only when asString throws.
    event["Zoom"] = try {
        parameters["Zoom"]?.asString.toString()
    } catch (exc: Exception) {
        "0"
    }

    // The steps go straight into the String map, so they are strings and their ends are compared
    // as text.
    val steps = program!!.temperatureSteps()
    // No question is needed when the program has no steps or its first and last steps are equal,
    // as with ["40"]. Control then passes to the temperature handler with the same response.
    if (steps.isEmpty() || steps[0] == steps[steps.size - 1]) {
        return commandFastStartEditTemperature(response, actionType, fromSpeech)
    }

    // With steps ["30", "40", "60"], Min is "30" and Max is "60". Only the first and last entries
    // are sent as the range.
    event["Min"] = steps[0]
    event["Max"] = steps[steps.size - 1]

    event("COMMAND_FAST_START_EDIT_TEMPERATURE", event, fromSpeech, object : ApiAiTask.PostActionCallback {
        override fun onPostExecute(response: AIResponse) {
            mListener?.onResponse(response, false, fromSpeech)
        }
    })
}

/**
 * Second edit step: accepts the temperature the user gave and then asks about spins.
 */
fun ChatbotManager.commandFastStartEditTemperature(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // check program
    var program: CandyWasherProgram? = null

    // check if program exists
    val parameters = response.result.parameters
    val cycle = parameters["Cycle"]?.asString ?: ""
    for (p in mWasher.sortedProgram) {
        if (p.name.equals(cycle, true)) {
            program = p as CandyWasherProgram
            program.appliance = mWasher
            break
        }
    }
    if (program == null) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_NOT_FOUND_PROGRAM), fromSpeech)
        return
    }

    // check if we have all parameters for current program
    val optTemperature = "Temperature"
    val temperature = try {
        parameters[optTemperature]?.asInt
    } catch (exc: Exception) {
        null
    }
    // program!! cannot throw here because the null case returned above.
    val tempValidator = validateTemperature(temperature, program!!)

    // A missing or invalid temperature hands the same response back to commandFastStartEdit, which
    // asks the temperature question again when the program has a range.
    if (!tempValidator.valid) {
        return commandFastStartEdit(response, actionType, fromSpeech)
    }

    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Spin"] = try {
        parameters["Spin"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // Only temperature is replaced by the validated value. Spin and the other parameters are still
    // passed through as text.
    event["Temperature"] = "${tempValidator.result}"
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Zoom"] = try {
        parameters["Zoom"]?.asString.toString()
    } catch (exc: Exception) {
        "0"
    }

    // The same skip rule applies as for temperature: with no spin steps or a single value,
    // commandFastStartEditSpins is called directly instead of asking.
    val spinSteps = program!!.spinSteps()

    if (spinSteps.isEmpty() || spinSteps[0] == spinSteps[spinSteps.size - 1]) {
        return commandFastStartEditSpins(response, actionType, fromSpeech)
    }

    // For spin steps ["400", "800", "1200"], the chatbot gets Min "400" and Max "1200".
    event["Min"] = spinSteps[0]
    event["Max"] = spinSteps[spinSteps.size - 1]

    event("COMMAND_FAST_START_EDIT_SPINS", event, fromSpeech, object : ApiAiTask.PostActionCallback {
        override fun onPostExecute(response: AIResponse) {
            mListener?.onResponse(response, false, fromSpeech)
        }
    })
}


/**
 * Command fast start with editing spins
 */
fun ChatbotManager.commandFastStartEditSpins(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // check program
    var program: CandyWasherProgram? = null

    // check if program exists
    val parameters = response.result.parameters
    val cycle = parameters["Cycle"]?.asString ?: ""
    for (p in mWasher.sortedProgram) {
        if (p.name.equals(cycle, true)) {
            program = p as CandyWasherProgram
            program.appliance = mWasher
            break
        }
    }
    if (program == null) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_NOT_FOUND_PROGRAM), fromSpeech)
        return
    }

    // check if we have all parameters for current program
    val optSpins = "Spin"
    val spin = try {
        parameters[optSpins]?.asInt
    } catch (exc: Exception) {
        null
    }
    // A missing or invalid spin hands control back to commandFastStartEditTemperature. That
    // handler re-validates the temperature and asks the spin question again when there is a range.
    val spinsValdiator = validateSpins(spin, program!!)

    if (!spinsValdiator.valid) {
        return commandFastStartEditTemperature(response, actionType, fromSpeech)
    }

    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    // The validated spin replaces the raw parameter, as the temperature did in the previous
    // handler.
    event["Spin"] = spinsValdiator.result.toString() + ""

    val optTemperature = "Temperature"
    val temperature = try {
        // Temperature is read here as plain text and is not validated again in this step.
        parameters[optTemperature]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }

    event["Temperature"] = temperature
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Zoom"] = try {
        parameters["Zoom"]?.asString.toString()
    } catch (exc: Exception) {
        "0"
    }

    // check if appliance supports zoom
    if (mWasher.supportsZoom() && program.canSetZoom()) {
        // Zoom is asked about only when both the washer and the chosen program allow it. Otherwise
        // the collected values start the program at once through startFastCommand.
        event("COMMAND_FAST_START_EDIT_ZOOM", event, fromSpeech, object : ApiAiTask.PostActionCallback {
            override fun onPostExecute(response: AIResponse) {
                mListener?.onResponse(response, false, fromSpeech)
            }
        })
        return
    }

    startFastCommand(event, fromSpeech)
}

/**
 * Command fast start with question zoom
 */
fun ChatbotManager.commandFastStartEditZoom(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // This last step does no program lookup or validation. Every value, zoom included, is
    // forwarded as text from the parameters.
    val parameters = response.result.parameters
    val cycle = parameters["Cycle"]?.asString ?: ""

    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Spin"] = try {
        parameters["Spin"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Temperature"] = try {
        parameters["Temperature"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Zoom"] = try {
        parameters["Zoom"]?.asString.toString()
    } catch (exc: Exception) {
        "0"
    }

    // Ends with the same COMMAND_FAST_START event name that commandFastStart sends.
    startFastCommand(event, fromSpeech)
}

/**
 * Command fast start with question dryer
 */
fun ChatbotManager.commandFastStartAskDryer(response: AIResponse, actionType: ChatbotManager.ActionType, fromSpeech: Boolean) {
    // check if there's already a program paused or scheduled
    if (isWasherRunning()) {
        mListener?.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech)
        return
    }

    // action not complete yet: relay the bot's answer
    if (response.result.isActionIncomplete) {
        mListener?.onMessageForTheUser(response.result.fulfillment.speech, fromSpeech)
        return
    }

    // if there's no structure for current session, create it
    if (sessions[response.sessionId] == null) {
        val mCurrentSession = CNYBotStartCommandStruct(response.sessionId)
        sessions.put(response.sessionId, mCurrentSession)
    }

    // Builds the same map as the zoom step, without a program lookup. It sends
    // COMMAND_FAST_START_DRYER instead of starting, and the reply goes to mListener.
    val parameters = response.result.parameters
    val cycle = parameters["Cycle"]?.asString ?: ""

    val event = java.util.HashMap<String, String>()
    event["Cycle"] = cycle
    event["CycleOriginal"] = try {
        parameters["CycleOriginal"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Spin"] = try {
        parameters["Spin"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Temperature"] = try {
        parameters["Temperature"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Appliance"] = try {
        parameters["Appliance"]?.asString.toString()
    } catch (exc: Exception) {
        ""
    }
    event["Zoom"] = try {
        parameters["Zoom"]?.asString.toString()
    } catch (exc: Exception) {
        "0"
    }

    event("COMMAND_FAST_START_DRYER", event, fromSpeech, object : ApiAiTask.PostActionCallback {
        override fun onPostExecute(response: AIResponse) {
            mListener?.onResponse(response, false, fromSpeech)
        }
    })
}

/**
 * Base fast start command
 */
fun ChatbotManager.startFastCommand(event: HashMap<String, String>, fromSpeech: Boolean) {

    // Final send for the edit chain. Callers pass a map already holding Cycle, CycleOriginal,
    // Spin, Temperature, Appliance and Zoom, and the reply is forwarded to mListener.onResponse.
    event("COMMAND_FAST_START", event, fromSpeech, object : ApiAiTask.PostActionCallback {
        override fun onPostExecute(response: AIResponse) {
            mListener?.onResponse(response, false, fromSpeech)
        }
    })
}
