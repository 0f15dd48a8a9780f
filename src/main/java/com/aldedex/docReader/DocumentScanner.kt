/*
 * Lets the user pick an image, runs ML Kit Latin text recognition on it, and pulls identity, tax,
 * bank or utility-bill fields out of the recognized text using line heuristics and regular
 * expressions. A caller calls scan with a document type, and that type is stored so it can be read
 * later, when the picker callback hands back a bitmap and when the OCR success or failure listener
 * fires. On success the raw text goes to a per-type extractor that fills a DocumentResult. The
 * bitmap, raw text and the picker's extType and base64 strings are then attached, and the result
 * goes to the listener. OTHER runs detection first and then re-runs extraction with the detected
 * type.
 */
package com.aldedex.docReader

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.aldedex.BasePage
import java.util.Locale
import java.util.regex.Pattern

/**
 * Owns one ImagePicker and keeps the last requested type and picked-image strings in mutable
 * fields, so one scan should finish before the next starts.
 */
class DocumentScanner(
    private val activity: AppCompatActivity,
    private val listener: DocumentScanListener
) {

    /**
     * OTHER is not extracted directly: it asks autoDetect for a concrete type, and AADHAAR_BACK
     * extracts no fields at all.
     */
    enum class DocumentType {
        AADHAAR, AADHAAR_BACK, PAN, DRIVING_LICENSE,
        VOTER_ID, PASSPORT, RATION_CARD, RC_BOOK, GST, BILL, BANK_STATEMENT ,CHEQUE, OTHER
    }

    /**
     * Fields are reused across types. For BANK_STATEMENT, idNumber holds the account number,
     * panFromGST the IFSC and amount the account type. For CHEQUE, name holds the bank and address
     * the branch. idNumber is nullable because the BILL branch copies a possibly null consumer
     * number.
     */
    data class DocumentResult(
        var documentType: DocumentType? = null,
        var name: String = "",
        var amount: String = "",
        var fatherName: String = "",
        var dob: String = "",
        var address: String = "",
        var idNumber: String? = "",
        var stateCode: String = "",
        var panFromGST: String = "",
        var rawText: String = "",
        var mobNo:String= "",
        var extType:String= "",
        var base64:String= "",
        var bitmap: Bitmap? = null
    )

    interface DocumentScanListener {
        fun onDocumentDataExtracted(result: DocumentResult)
        /**
         * type is the value stored by the last scan call, not one detected from the text.
         */
        fun onError(message: String, type: DocumentType)
    }

    /**
     * ImagePicker instance
     */
    val imagePicker: ImagePicker
    /**
     * extType and base64 are set from the picker callback and only copied onto the result in the
     * OCR success handler.
     */
    private var extType: String = ""
    private var base64: String = ""
    /**
     * Set by scan and read with !!, so scan must run before the picker delivers a bitmap or OCR
     * reports back.
     */
    private var currentType: DocumentType? = null

    init {
        // The callback stores the picked image's strings before processBitmap starts, so the
        // asynchronous success handler later reads the values for this image.
        imagePicker = ImagePicker(activity) { bitmap ,extType, base64->
            if (bitmap != null) {
                this.extType = extType
                this.base64=base64
                processBitmap(bitmap)
            } else {
                listener.onError("Failed to load selected image", currentType!!)
            }
        }
    }

    /**
     * The type is stored before the picker opens because every later step (picker callback, OCR
     * listeners, extraction) reads currentType.
     */
    fun scan(type: DocumentType) {
        currentType = type
        imagePicker.showImagePicker()
    }

    private fun processBitmap(bitmap: Bitmap?) {

        if (bitmap == null) {
            listener.onError("Bitmap is null", currentType!!)
            return
        }

        // The dialog stays up until OCR succeeds or fails; both listeners close it.
        BasePage.showProgressDialog(activity)

        // Rotation 0 means the bitmap is recognized as given, with no orientation correction.
        val image = InputImage.fromBitmap(bitmap, 0)
        // A new recognizer is created per image and closed in the complete listener, which runs
        // after either success or failure.
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

        recognizer.process(image)
            .addOnSuccessListener { visionText ->
                val text = visionText.text
                val result = extractData(text, currentType!!)
                // Strips spaces from the ID, so an Aadhaar match "1234 5678 9012" becomes
                // "123456789012". A null idNumber from the BILL branch stays null through the safe
                // call.
                result.idNumber=result.idNumber?.replace(" ","")


                result.bitmap = bitmap
                result.rawText = text
                result.extType = extType
                result.base64 = base64

                // The listener is called before the progress dialog is closed.
                listener.onDocumentDataExtracted(result)
                BasePage.closeProgressDialog()
            }
            .addOnFailureListener { e ->
                BasePage.closeProgressDialog()
                listener.onError("OCR failed: ${e.message}", currentType!!)
            }
            .addOnCompleteListener { recognizer.close() }
    }

    /* ---------------- EXTRACTION ---------------- */

    private fun extractData(rawText: String?, type: DocumentType): DocumentResult {
        val r = DocumentResult()
        r.documentType = type

        // Null OCR text is treated as empty, so every regex simply finds nothing.
        val raw = rawText ?: ""

        return when (type) {

            DocumentType.AADHAAR -> {
                r.name = findName(raw)
                // Three groups of four digits separated by single whitespace characters, with word
                // boundaries at both ends.
                r.idNumber = matchRegex(raw, "\\b\\d{4}\\s\\d{4}\\s\\d{4}\\b")
                r.address = findAddress(raw)
                // The first field is the day (01–31) and the second the month (01–12), so
                // "25/03/1990" matches.
                r.dob = matchRegex(raw, "(0[1-9]|[12][0-9]|3[01])\\/(0[1-9]|1[0-2])\\/\\d{4}")
                r
            }

            // Only rawText, bitmap, extType and base64 are filled for this side, later in
            // processBitmap.
            DocumentType.AADHAAR_BACK -> {
                 r.name = ""
                r.idNumber = ""
                r.address = ""
                r.dob = ""
                r
            }

            DocumentType.PAN -> {
                r.name = findName(raw).takeIf { it.isNotEmpty() } ?: ""
                r.idNumber = parsePAN(raw) ?: ""
                // Unlike the Aadhaar date, this accepts any two-digit day and month, such as
                // "45/99/2001".
                r.dob = matchRegex(raw, "\\d{2}\\/\\d{2}\\/\\d{4}")
                r
            }
            DocumentType.DRIVING_LICENSE -> {
                r.name = findName(raw).takeIf { it.isNotEmpty() } ?: ""
                r.idNumber = findDrivingLicense(raw).takeIf { it.isNotEmpty() } ?: ""
                // Accepts either slash or hyphen separators, such as "12-05-1998".
                r.dob = matchRegex(raw, "\\d{2}[/\\-]\\d{2}[/\\-]\\d{4}").takeIf { it.isNotEmpty() } ?: ""
                r.address = findAddress(raw).takeIf { it.isNotEmpty() } ?: ""
                r
            }
            DocumentType.VOTER_ID -> {
                r.name = findName(raw).takeIf { it.isNotEmpty() } ?: ""
                // Voter IDs: three letters followed by 7 digits
                r.idNumber = matchRegex(raw, "[A-Z]{3}\\d{7}").takeIf { it.isNotEmpty() } ?: ""
                r.address = findAddress(raw).takeIf { it.isNotEmpty() } ?: ""
                r
            }

            DocumentType.PASSPORT -> {
                r.name = findName(raw).takeIf { it.isNotEmpty() } ?: ""
                r.idNumber = findPassport(raw).takeIf { it.isNotEmpty() } ?: ""
                r
            }

            DocumentType.BILL -> {
                // idNumber is left null when no consumer number is found; the other bill fields
                // fall back to empty strings.
                val map = parseFieldsFromText(raw)
                r.idNumber = map["consumer"]
                r.mobNo = map["mobile"] ?: ""
                r.amount = map["amount"] ?: ""
                r.name = ""+ (map["name"] ?: "")
                r
            }

            // parseGST fills r in place and returns the same object.
            DocumentType.GST -> parseGST(r, raw)

            DocumentType.RATION_CARD, DocumentType.RC_BOOK -> {
                // very simple heuristics
                r.name = findName(raw).takeIf { it.isNotEmpty() } ?: ""
                // Takes the first run of six or more uppercase letters, digits, hyphens or
                // slashes, such as "MH12AB1234", without any label check.
                r.idNumber = matchRegex(raw, "\\b[A-Z0-9\\-\\/]{6,}\\b")
                r.address = findAddress(raw).takeIf { it.isNotEmpty() } ?: ""
                r
            }

            DocumentType.OTHER -> {
                // force auto-detect then re-run extraction
                val auto = autoDetect(raw)
                r.documentType = auto
                if (auto == DocumentType.OTHER) r else extractData(raw, auto)
            }

            DocumentType.BANK_STATEMENT -> {
                // The "bank" key the parser also fills is not copied into the result here.
                val map = parseBankStatement(raw)
                r.name = map["name"] ?: ""
                r.idNumber = map["account"] ?: "" // using idNumber field for account no
                r.address = map["branch"] ?: ""
                r.panFromGST = map["ifsc"] ?: ""     // quick mapping; change if needed
                r.amount = map["type"] ?: ""      // account type
                r
            }

            DocumentType.CHEQUE -> {
                // Only bank, account, branch and ifsc are copied; the "micr" key is not.
                val map = parseCheque(raw) // uses cheque parser below
                r.name = map["bank"] ?: ""
                r.idNumber = map["account"] ?: ""
                r.address = map["branch"] ?: ""
                r.panFromGST = map["ifsc"] ?: ""
                r
            }

        }
    }

    private fun parseBankStatement(raw: String): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        // Newlines become spaces and whitespace runs collapse, so every pattern below sees one
        // line and label/value pairs split across lines can still match.
        val text = raw.replace("\n", " ").replace("\\s{2,}".toRegex(), " ")

        // 1️⃣ Try to detect bank name (common banks)
        val bankKeywords = listOf(
            "HDFC", "ICICI", "STATE BANK", "SBI", "PUNJAB NATIONAL", "PNB",
            "BANK OF BARODA", "BOB", "AXIS BANK", "KOTAK", "INDUSIND",
            "YES BANK", "CANARA", "IDBI", "UNION BANK"
        )
        // The first keyword in list order that appears anywhere wins, case-insensitively, so
        // "STATE BANK" is checked before "SBI".
        val bankName = bankKeywords.firstOrNull { text.contains(it, ignoreCase = true) }
        map["bank"] = bankName ?: ""

        // 2️⃣ Account number (6–18 digits)
        val accountRegex = Regex("(?i)(Account Number|A/c No|AC NO|Account)[:\\s]*([0-9]{6,18})")
        // Group 2 is the digit run after the label. For example "A/c No: 123456789" gives
        // "123456789".
        accountRegex.find(text)?.groupValues?.getOrNull(2)?.let { map["account"] = it }

        // 3️⃣ IFSC Code
        val ifscRegex = Regex("(?i)(IFSC|IFSC Code)[:\\s]*([A-Z]{4}0[A-Z0-9]{6})")
        // Because of (?i), the code part also matches lowercase. For example "IFSC Code:
        // HDFC0001234" gives "HDFC0001234", which is four letters, a zero, then six characters.
        ifscRegex.find(text)?.groupValues?.getOrNull(2)?.let { map["ifsc"] = it }

        // 4️⃣ Customer name (best-effort)
        val nameRegex = Regex("(?i)(Customer Name|Name)[:\\s]*([A-Za-z .,'-]{3,80})")
        // The text was flattened, so the capture can run past the name into following words, up to
        // 80 characters, and stops only at a digit or another character outside the class.
        nameRegex.find(text)?.groupValues?.getOrNull(2)?.let { map["name"] = it }

        // 5️⃣ Account type
        val typeRegex = Regex("(?i)(Savings|Current|Salary|NRE|NRO|OD Account)")
        // The first account-type word anywhere is kept in the casing it had in the text.
        typeRegex.find(text)?.value?.let { map["type"] = it }

        // 6️⃣ Branch
        val branchRegex = Regex("(?i)(Branch|Branch Name)[:\\s]*([A-Za-z0-9 ,'-]{3,60})")
        branchRegex.find(text)?.groupValues?.getOrNull(2)?.let { map["branch"] = it }

        return map
    }


    private fun parseCheque(raw: String): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        // Only newlines are replaced, and the patterns below are case-sensitive except the bank
        // and branch ones.
        val text = raw.replace("\n", " ")

        // 1️⃣ IFSC – 11 alphanumeric characters
        val ifscRegex = Regex("[A-Z]{4}0[A-Z0-9]{6}")
        ifscRegex.find(text)?.value?.let { map["ifsc"] = it }

        // 2️⃣ MICR – 9-digit numeric
        val micrRegex = Regex("\\b[0-9]{9}\\b")
        // A 9-digit number satisfies both this and the account pattern below, so the same digits
        // can land in both keys.
        micrRegex.find(text)?.value?.let { map["micr"] = it }

        // 3️⃣ Account number – numeric 9–18 digits
        val accRegex = Regex("\\b[0-9]{9,18}\\b")
        // Returns the first standalone run of 9 to 18 digits anywhere in the text.
        accRegex.find(text)?.value?.let { map["account"] = it }

        // 4️⃣ Bank name
        val bankRegex = Regex("(?i)(HDFC|ICICI|STATE BANK|SBI|AXIS|KOTAK|BANK OF BARODA|PUNJAB NATIONAL)")
        bankRegex.find(text)?.value?.let { map["bank"] = it }

        // 5️⃣ Branch
        val branchRegex = Regex("(?i)(BRANCH|Branch Code|Branch Name)[:\\s]*([A-Za-z0-9 ,'-]{3,50})")
        branchRegex.find(text)?.groupValues?.getOrNull(2)?.let { map["branch"] = it }

        return map
    }


    /* ---------------- HELPERS ---------------- */

    private fun parsePAN(raw: String): String? {
        // All separators, including newlines, are removed first, so "ABCDE 1234 F" becomes
        // "ABCDE1234F" and matches. A match can also join characters from adjacent lines.
        val cleaned = raw.replace("[^A-Za-z0-9]".toRegex(), "")
        val pattern = Pattern.compile("([A-Z]{5}[0-9]{4}[A-Z])", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(cleaned)
        // Case-insensitive matching allows lowercase OCR output, which is then uppercased.
        return if (matcher.find()) matcher.group(1)!!.uppercase(Locale.ROOT) else null
    }

    private fun findName(raw: String): String {
        // Returns the first trimmed line longer than three characters made only of letters, spaces
        // and . , ' -. Lines starting with NAME or FATHER, or containing GOVT, are skipped, so
        // "NAME RAVI" is passed over and "Name: Ravi" fails on its colon.
        val lines = raw.split("\n").map { it.trim() }
        for (l in lines) {
            if (l.length > 3 && l.matches("^[A-Za-z .,'-]{3,}$".toRegex())) {
                val up = l.uppercase(Locale.ROOT)
                if (up.startsWith("NAME") || up.contains("GOVT") || up.startsWith("FATHER")) continue
                return l
            }
        }
        return ""
    }

    /**
     * Matching is case-sensitive. A pattern that fails to compile yields "", the same as no match.
     */
    private fun matchRegex(text: String, pattern: String): String {
        try {
            val p = Pattern.compile(pattern)
            val m = p.matcher(text)
            if (m.find()) return m.group().trim()
        } catch (_: Exception) { }
        return ""
    }

    private fun findAddress(raw: String): String {
        val lines = raw.split("\n")
        val sb = StringBuilder()
        for (l in lines) {
            val up = l.uppercase(Locale.ROOT)
            // Collects every line mentioning ADDRESS, VILL, POST or DIST, or holding a standalone
            // six-digit number such as "380015", and joins them with ", ".
            if (up.contains("ADDRESS") || up.contains("VILL") || up.contains("POST") || up.contains("DIST") || l.matches(".*\\b\\d{6}\\b.*".toRegex())) {
                sb.append(l.trim()).append(", ")
            }
        }
        var out = sb.toString().removeSuffix(", ").trim()
        // When nothing matched and there are more than three lines, the second and third lines are
        // used instead.
        if (out.isEmpty() && lines.size > 3) out = lines[1].trim() + ", " + lines[2].trim()
        return out
    }

    private fun parseGST(r: DocumentResult, raw: String): DocumentResult {
        // Only spaces are removed, so the 15-character ID must still sit on one line.
        val cleaned = raw.replace(" ", "")
        val p = Pattern.compile("\\b\\d{2}[A-Z]{5}\\d{4}[A-Z]\\dZ\\d\\b")
        val m = p.matcher(cleaned)
        if (m.find()) r.idNumber = m.group()
        // idNumber starts as "" in a new result, so no match leaves it empty and skips both
        // substrings. For "24ABCDE1234F1Z5", characters 2 to 11 give the PAN "ABCDE1234F".
        if (!r.idNumber.isNullOrEmpty()) {
            // quick pan assumption: 2..12 substring
            r.panFromGST = r.idNumber!!.substring(2, 12)
        }

        // The value class has no newline, so the name stops at the line end. For example "Legal
        // Name: ABC TRADERS" gives "ABC TRADERS".
        r.name = Regex("(?i)(Legal Name|Trade Name|Name)[:\\s]*([A-Za-z0-9 ,.\\-]+)").find(raw)?.groupValues?.getOrNull(2)?.trim() ?: ""
        // The value class includes newlines, so the address can span lines until a character
        // outside the class, such as a colon.
        r.address = Regex("(?i)(Address|Place of Business)[:\\s\\n]*([A-Za-z0-9 ,\\-./\\n]+)").find(raw)?.groupValues?.getOrNull(2)?.trim() ?: ""
        // The first two digits of the ID become the state code, "24" in the example above.
        if (!r.idNumber.isNullOrEmpty()) r.stateCode = r.idNumber!!.substring(0, 2)
        return r
    }

    private fun autoDetect(raw: String): DocumentType {
        // Checks run in a fixed order and the first hit wins. GST is tested before PAN because any
        // GSTIN-shaped text also contains a PAN-shaped run.
        val up = raw.replace(" ", "").uppercase(Locale.ROOT)
        if (up.contains("AADHAAR") && up.matches(".*\\d{12}.*".toRegex())) return DocumentType.AADHAAR
        if (up.matches(".*\\d{2}[A-Z]{5}\\d{4}[A-Z]\\dZ\\d.*".toRegex())) return DocumentType.GST
        if (up.matches(".*[A-Z]{5}\\d{4}[A-Z].*".toRegex())) return DocumentType.PAN
        if (up.contains("DRIVINGLICENCE") || up.contains("DL")) return DocumentType.DRIVING_LICENSE
        if (up.contains("VOTER") || up.contains("EPIC") || up.contains("ELECTION")) return DocumentType.VOTER_ID
        return DocumentType.OTHER
    }

    // Main: find DL using several patterns and sanitize result
    private fun findDrivingLicense(raw: String): String {
        // Common DL formats:
        // 1) State code + numbers: DL01AB1234
        // 2) "DL" + own system: DL-01-2023/1234
        // 3) MH12 3456789 (no letters)
        // 4) Numeric with state code: MH12XXXXXX -> covered by pattern 3
        val patterns = arrayOf(
            "[A-Z]{2}\\s*-?\\s*\\d{1,2}\\s*-?\\s*[A-Z0-9]{6,14}",  // classic: MH12AB123456
            "DL\\s*-?\\s*[0-9A-Z]{6,16}",                         // DL- prefix formats
            "[A-Z]{2}\\s*\\d{2}\\s*\\d{6,12}",                    // MH12 1234567
            "[A-Z]{1,2}[0-9]{2}[A-Z0-9]{6,12}"                    // compact alnum
        )

        // Patterns are tried in order, broadest first. For example "MH12 20110012345" matches the
        // first pattern and sanitizes to "MH1220110012345".
        for (regex in patterns) {
            val m = matchRegex(raw, regex)
            if (m.isNotEmpty()) return sanitizeDL(m)
        }

        return ""
    }

    private fun sanitizeDL(value: String): String {
        // remove non-alphanum, convert to uppercase
        return value.replace("[^A-Za-z0-9]".toRegex(), "").uppercase(Locale.ROOT)
    }

    // ---------------- Passport ----------------
    private fun findPassport(raw: String): String {
        // Passport format: A1234567 (1 letter + 7 digits)
        // Also handle lines like "Passport No : A1234567" or only the number present
        // Replace separators (everything except letters, digits and newlines) with spaces
        val cleaned = raw.replace("[^A-Za-z0-9\\n]".toRegex(), " ")
        // The tries run from strict to loose. The last accepts bare seven digits, so with no
        // letter-prefixed number the result has no letter. For example "Passport No : A1234567"
        // yields "A1234567" from the first pattern.
        val patterns = arrayOf(
            "[A-Z][0-9]{7}",               // A1234567
            "[A-Z]\\s*[0-9]{7}",           // A 1234567 (space)
            "[0-9]{7}"                     // fallback: 7 digits maybe prefixed by OCR
        )

        for (p in patterns) {
            val m = matchRegex(cleaned, p)
            if (m.isNotEmpty()) {
                // strip spaces and unwanted characters
                return m.replace("[^A-Za-z0-9]".toRegex(), "").uppercase(Locale.ROOT)
            }
        }

        return ""
    }



    /**
     * Builds a map of bill fields from trimmed, non-blank lines. The BILL branch reads the
     * consumer, mobile, amount and name keys.
     */
    private fun parseFieldsFromText(text: String): Map<String, String?> {
        val lines = text.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        val merged = lines.joinToString("\n")

        val out = mutableMapOf<String, String?>()

        // provider detection
        val provider = detectProvider(merged)
        out["provider"] = provider

        // amount extraction
        out["amount"] = extractAmount(merged)

        // consumer number extraction (provider-aware)
        out["consumer"] = extractConsumerNumber(merged, provider)

        // bill no fallback
        out["billno"] = Regex("(?i)(bill no|bill number|invoice)\\s*[:\\-]?\\s*([A-Za-z0-9\\-]{3,25})")
            .find(merged)?.groupValues?.getOrNull(2)

        // name fallback
        val nameMatch = Regex("(?i)name\\s*[:\\-]\\s*([A-Za-z .,'\\-]{3,80})")
            .find(merged)?.groupValues?.getOrNull(1)
        // Without a labelled name, the first line mentioning neither "electric" nor "power" is
        // used, case-insensitively. This is null only when the text has no lines.
        out["name"] = nameMatch ?: lines.firstOrNull { !it.contains("electric", true) && !it.contains("power", true) }

        // mobile
        val m = Regex("(?:\\+91[\\-\\s]?)?(?:0)?([6-9]\\d{9})").find(merged)?.groupValues?.getOrNull(1)
        // An optional +91 and leading 0 are dropped, keeping ten digits that start with 6 to 9.
        // For example "+91 9876543210" gives "9876543210".
        out["mobile"] = m

        // due date
        out["due"] = Regex("\\d{2}[\\/\\-]\\d{2}[\\/\\-]\\d{4}").find(merged)?.value

        // UPI tr data if present in text (embedded strings)
        val trParam = extractParamInText(merged, "tr")
        // Reads key=value fragments embedded in the text, such as "tr=ATC1123456789&am=450",
        // giving tr "ATC1123456789" and upi_amount "450".
        out["tr"] = trParam
        out["upi_amount"] = extractParamInText(merged, "am")

        // fallback: if consumer number not found but tr present, try extract from tr
        if (out["consumer"].isNullOrEmpty() && trParam != null) {
            // Only tried when no consumer number was found and a tr value exists.
            out["consumer_from_tr"] = extractCustomerFromTR(trParam)
        }

        return out
    }

    private fun detectProvider(text: String): String {
        val map = listOf(
            "DGVCL", "MGVCL", "PGVCL", "UGVCL",
            "Torrent Power", "TP",
            "Adani Electricity", "AEML",
            "BSES Rajdhani", "BRPL",
            "BSES Yamuna", "BYPL",
            "Tata Power Mumbai", "Tata Power Delhi",
            "BEST", "BEST Mumbai",
            "WBSEDCL",
            "PSPCL",
            "TNEB", "TANGEDCO",
            "BESCOM",
            "CESC",
            "UPPCL",
            "MSEDCL", "MAHADISCOM",
            "DHBVN", "UHBVN",
            "APDCL",
            "JVVNL", "JdVVNL",
            "KSEB",
            "CSEB",
            "HPSEBL",
            "JKPDD"
        )
        // The first list entry found wins, checked in list order. It is uppercased so that, for
        // example, "Torrent Power" lines up with the labels in extractConsumerNumber. "UNKNOWN"
        // leads to the generic lookups there.
        for (p in map) if (text.contains(p, ignoreCase = true)) return p.uppercase(Locale.ROOT)
        return "UNKNOWN"
    }

    private fun extractAmount(text: String): String? {
        val regs = listOf(
            Regex("₹\\s?([0-9]{1,3}(?:,[0-9]{3})*(?:\\.[0-9]{1,2})?)"),
            Regex("(?i)(amount due|ભરવાપાત્ર રકમ)\\s*[:\\-]?\\s*Rs?\\.?\\s*([0-9,]+\\.?[0-9]{0,2})"),
            Regex("Rs\\.?\\s*([0-9,]+(?:\\.[0-9]{1,2})?)")
        )
        // Patterns are tried in order and the last group is returned, which skips the label group
        // of the second pattern. For example "₹ 1,234.50" gives "1234.50".
        for (r in regs) {
            val m = r.find(text)
            if (m != null) return m.groupValues.last().replace(",", "")
        }
        return null
    }

    private fun extractConsumerNumber(text: String, provider: String?): String? {
        // provider-specific patterns (try provider-first, then fallback)
        val regex = when (provider) {
            "DGVCL","MGVCL","UGVCL","DHBVN","UHBVN" -> Regex("\\b([0-9]{11})\\b")
            "PGVCL","JKPDD","UPPCL" -> Regex("\\b([0-9]{10,12})\\b")
            "BSES RAJDHANI", "BSES YAMUNA" -> Regex("\\b([0-9]{9})\\b")
            "BEST MUMBAI", "BEST" -> Regex("\\b([0-9]{7,9})\\b")
            "ADANI ELECTRICITY", "TORRENT POWER", "WBSEDCL" -> Regex("\\b([0-9]{9,12})\\b")
            "TATA POWER DELHI", "TATA POWER MUMBAI","CSEB","BESCOM","HPSEBL" -> Regex("\\b([0-9]{10})\\b")
            "TNEB", "TANGEDCO" -> Regex("\\b([0-9]{12})\\b")
            "CESC" -> Regex("\\b([0-9]{7,12})\\b")
            "MSEDCL" -> Regex("\\b([0-9]{12})\\b")
            "PSPCL" -> Regex("\\b([0-9]{10,14})\\b")
            "APDCL" -> Regex("\\b([0-9]{12})\\b")
            "JVVNL", "JDVVNL" -> Regex("\\b([0-9]{8,12})\\b")
            "KSEB" -> Regex("\\b([0-9]{13})\\b")
            // Fallbacks
            else -> null
        }
        // A provider with its own pattern returns its first match or null and never reaches the
        // generic lookups. The word boundaries are zero-width, so value equals the digit group.
        if (regex != null) return regex.find(text)?.value

        // generic fallback lookups
        val generic = listOf(
            Regex("(?i)(consumer no|cid|consumer id)[:\\- ]*([A-Za-z0-9]{6,20})"),
            Regex("\\b([0-9]{8,14})\\b")
        )
        // The labelled pattern yields group 2 through lastOrNull. For example "Consumer No:
        // 12345678901" gives "12345678901", and otherwise the first standalone run of 8 to 14
        // digits is used.
        for (r in generic) {
            val g = r.find(text)?.groupValues?.lastOrNull()
            if (g != null) return g
        }
        return null
    }

    private fun extractCustomerFromTR(tr: String): String? {
        // ATC1 followed by digits may carry the customer id
        val m = Regex("ATC1(\\d{8,12})").find(tr)
        // The digit run is greedy, so "ATC1123456789012" yields "123456789012".
        return m?.groupValues?.getOrNull(1)
    }

    private fun extractParamInText(text: String, key: String): String? {
        // The key goes into the pattern unescaped, and the value runs until an ampersand or
        // whitespace.
        val m = Regex("(?i)$key=([^&\\s]+)").find(text)
        return m?.groupValues?.getOrNull(1)
    }



}
