/*
 * Stand-in for the customs server (not available): answers the client's requests in process from the data
 * files under /server (reference tables, declarations, manifests, declarants, accounts, users, tax lines),
 * stores documents as plain files in the folder named by the system property asyacc.store (default
 * target/store), numbers them and reopens them by reference. Rendering is the server's and is not rebuilt:
 * receipts, pre-forms and printouts come back as plain text.
 */
package so.kernel.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

public final class MiddleServer {

	private static final Map<String, List<Map<String, String>>> FILES = new HashMap<>();

	private MiddleServer() {
	}

	/** The signed-in user (sign-in is not rebuilt: the system property asyacc.user, default CASHIER). */
	public static Map<String, String> user() {
		String name = System.getProperty("asyacc.user", "CASHIER");
		return first(rows("users"), Map.of("USR", name));
	}

	/** Rows of a data file or reference table: a header of dotted names, then tab-separated values. */
	public static synchronized List<Map<String, String>> rows(String file) {
		return FILES.computeIfAbsent(file, f -> {
			List<Map<String, String>> rows = new ArrayList<>();
			InputStream in = MiddleServer.class.getResourceAsStream("/server/" + f + ".tsv");
			if (in == null) {
				throw new IllegalArgumentException("No server data " + f);
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String[] header = null;
				for (String line; (line = reader.readLine()) != null;) {
					if (line.isBlank() || line.startsWith("#")) {
						continue;
					}
					String[] cells = line.split("\t", -1);
					if (header == null) {
						header = cells;
						continue;
					}
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < header.length; i++) {
						row.put(header[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
					}
					rows.add(row);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return rows;
		});
	}

	/** The rows of a reference table valid at the date (VALID_FROM / VALID_TO, yyyy-MM-dd, empty = open). */
	public static List<Map<String, String>> table(String name, Date date) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date == null ? new Date() : date);
		List<Map<String, String>> valid = new ArrayList<>();
		for (Map<String, String> row : rows(name)) {
			String from = row.getOrDefault("VALID_FROM", "");
			String to = row.getOrDefault("VALID_TO", "");
			if ((from.isEmpty() || from.compareTo(day) <= 0) && (to.isEmpty() || to.compareTo(day) >= 0)) {
				valid.add(row);
			}
		}
		return valid;
	}

	private static Map<String, String> first(List<Map<String, String>> rows, Map<String, String> criteria) {
		for (Map<String, String> row : rows) {
			if (criteria.entrySet().stream().allMatch(c -> c.getValue().equalsIgnoreCase(row.getOrDefault(c.getKey(), "")))) {
				return row;
			}
		}
		return null;
	}

	/** A dataset with an element per column (dotted names become segments). */
	private static DataSet toDataSet(Map<String, String> row) {
		DataSet ds = new DataSet();
		row.forEach((path, value) -> {
			ds.fields(path);
			((Data) ds.node(path)).tryToSetContent(value);
		});
		return ds;
	}

	private static String text(DataSet source, String path) {
		Object node = source.node(path);
		return node instanceof Data ? ((Data) node).getString("").trim() : "";
	}

	private static DataSet item(Map<String, String> row) {
		DataSet result = new DataSet();
		result.setContent(row == null ? new DocumentRead_Item(DocumentRead_Item.NOT_FOUND, null)
				: new DocumentRead_Item(DocumentRead_Item.FOUND, toDataSet(row)));
		return result;
	}

	/** Answers a request. */
	public static TransactionEvent apply(Document doc, int id, DataSet source) {
		DataSet result = new DataSet();
		switch (id) {
			case 3055:
				result.add("User authorized customs offices").tryToSetContent(user().get("CUOS"));
				break;
			case 1028:
			case 1044:
				result = item(first(rows("declarations"), Map.of("IDE.CUO.COD", text(source, "IDE.COD"),
						"AST.AYR", text(source, "ASS.YEA"), "IDE.AST.SER", text(source, "ASS.SER"),
						"IDE.AST.NBR", text(source, "ASS.NBR"))));
				break;
			case 1041:
				KNumberedSubDataSet taxes = result.attach("TAX", new KNumberedSubDataSet("COD", "NAM", "AMT"));
				for (Map<String, String> row : rows("taxes")) {
					if (row.get("IDE.CUO.COD").equals(text(source, "IDE.COD")) && row.get("AST.AYR").equals(text(source, "ASS.YEA"))
							&& row.get("IDE.AST.SER").equals(text(source, "ASS.SER")) && row.get("IDE.AST.NBR").equals(text(source, "ASS.NBR"))) {
						KNumberedSubDocument line = taxes.at(taxes.countDocuments() + 1);
						line.de("COD").tryToSetContent(row.get("COD"));
						line.de("NAM").tryToSetContent(row.get("NAM"));
						line.de("AMT").tryToSetContent(new BigDecimal(row.get("AMT")));
					}
				}
				break;
			case 3024:
				result = item(first(rows("manifests"), Map.of("IDE.CUO.COD", text(source, "IDE.CUO.COD"),
						"GEN.REG.YEA", text(source, "GEN.REG.YEA"), "GEN.REG.NBR", text(source, "GEN.REG.NBR"))));
				break;
			case 1080:
				result = item(first(rows("declarations"), Map.of("IDE.BAR", text(source, "IDE.BAR"))));
				break;
			case 1026:
				Map<String, String> declarant = first(rows("declarants"), Map.of("COD", text(source, "COD")));
				if (declarant != null) {
					result.add("NAM").tryToSetContent(declarant.get("NAM"));
					result.add("ADD").tryToSetContent(declarant.get("ADD"));
				}
				break;
			case 2031:
				Map<String, String> account = first(rows("accounts"), Map.of("ACC.COD", text(source, "ACC.COD")));
				result = account == null ? toDataSet(Map.of("VLD", "0")) : toDataSet(account);
				break;
			case 2032:
				account = first(rows("accounts"), Map.of("ACC.COD", text(source, "ACC.COD")));
				result = item(account == null || "Y".equals(account.get("SUS")) ? null : account);
				break;
			case 2033:
				account = first(rows("accounts"), Map.of("ACC.COD", text(source, "COD")));
				result.add("Err_flg").tryToSetContent(account == null ? "Account not found" : "0");
				result.add("BAL").tryToSetContent(account == null ? null : new BigDecimal(account.get("BAL")));
				break;
			case 1034:
			case 1039:
				Path stored = file(doc, text(source, "INSTANCE_ID"));
				if (!Files.exists(stored)) {
					return new TransactionEvent(null, new IllegalArgumentException("No stored document " + text(source, "INSTANCE_ID")));
				}
				Map<String, Object> contents = read(stored);
				String title = id == 1034 ? "RECEIPT " + format(contents.get("IDE.SER")) + " " + format(contents.get("IDE.NBR"))
						+ " of " + format(contents.get("DAT")) : "PRE-FORM of payment order " + format(contents.get("SEQ.YEA")) + " "
						+ format(contents.get("SEQ.NBR"));
				result.add("TXT").tryToSetContent(render(title, contents));
				break;
			default:
				return new TransactionEvent(null, new IllegalArgumentException("Unknown request " + id));
		}
		return new TransactionEvent(result, null);
	}

	private static Path folder() {
		return Paths.get(System.getProperty("asyacc.store", "target/store"));
	}

	private static Path file(Document doc, String id) {
		return folder().resolve(doc.getClass().getSimpleName() + "-" + id + ".txt");
	}

	/** Reads the stored document of the reference ("year/number"); sets the session's elements. */
	public static void open(Document doc, String reference) {
		if (reference != null) {
			String[] numbers = reference.trim().split("\\D+");
			Path file = file(doc, numbers[numbers.length - 1]);
			if (!Files.exists(file)) {
				throw new IllegalArgumentException("No stored document " + reference);
			}
			doc.load(read(file));
			doc.setReference(reference);
		}
		Map<String, String> user = user();
		setIfPresent(doc, "WDE", new Date());
		setIfPresent(doc, "USR_OWNER", user.get("OWNER").split(","));
		setIfPresent(doc, "USR_AGENT", user.get("AGENT").split(","));
		setIfPresent(doc, "USR_CUOS", user.get("CUOS"));
	}

	private static void setIfPresent(Document doc, String name, Object value) {
		if (doc.de(name) != null) {
			doc.de(name).tryToSetContent(value);
		}
	}

	/** Stores the document of a final action, or acknowledges a printout request. */
	public static TransactionEvent store(Document doc, String action, Map<String, Object> contents) {
		DataSet result = new DataSet();
		if ("Print".equals(action)) {
			StringBuilder text = new StringBuilder(doc.getClass().getSimpleName() + " print request received with:\n");
			contents.forEach((path, value) -> text.append(path).append(" = ").append(format(value)).append('\n'));
			result.add("TXT").tryToSetContent(text.toString());
			return new TransactionEvent(result, null);
		}
		DataSet answer = result.seg("EVENT_RESULT_DATASET");
		try {
			Files.createDirectories(folder());
			int instance = contents.get("INSTANCE_ID") instanceof Number ? ((Number) contents.get("INSTANCE_ID")).intValue()
					: next(doc, "INSTANCE_ID");
			String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
			contents.put("INSTANCE_ID", instance);
			contents.putIfAbsent("SEQ.YEA", year);
			contents.putIfAbsent("SEQ.NBR", String.valueOf(instance));
			if ("Pay".equals(action)) {
				contents.put("IDE.YEA", year);
				contents.put("IDE.SER", "R");
				contents.put("IDE.NBR", String.valueOf(next(doc, "IDE.NBR")));
				contents.put("DAT", new Date());
				DataSet ide = answer.seg("IDE");
				ide.fields("YEA", "SER", "NBR");
				ide.de("YEA").tryToSetContent(contents.get("IDE.YEA"));
				ide.de("SER").tryToSetContent(contents.get("IDE.SER"));
				ide.de("NBR").tryToSetContent(contents.get("IDE.NBR"));
				answer.add("DAT").tryToSetContent(contents.get("DAT"));
			}
			answer.seg("SEQ").add("YEA").tryToSetContent(contents.get("SEQ.YEA"));
			answer.seg("SEQ").add("NBR").tryToSetContent(contents.get("SEQ.NBR"));
			answer.add("INSTANCE_ID").tryToSetContent(instance);
			write(file(doc, String.valueOf(instance)), contents);
			doc.setReference(year + "/" + instance);
			return new TransactionEvent(result, null);
		} catch (IOException e) {
			return new TransactionEvent(null, e);
		}
	}

	/** One more than the highest value of the element among the stored documents of that kind. */
	private static int next(Document doc, String path) throws IOException {
		int max = 0;
		try (var files = Files.list(folder())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (file.getFileName().toString().startsWith(doc.getClass().getSimpleName() + "-")) {
					Object value = read(file).get(path);
					max = value == null ? max : Math.max(max, Integer.parseInt(value.toString()));
				}
			}
		}
		return max + 1;
	}

	private static String format(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
		}
		return value instanceof String[] ? String.join(",", (String[]) value) : String.valueOf(value);
	}

	/** The stored document as text, one "path = value" line each. */
	public static String render(String title, Map<String, Object> contents) {
		StringBuilder text = new StringBuilder(title).append('\n');
		new TreeMap<>(contents).forEach((path, value) -> text.append(path).append(" = ").append(format(value)).append('\n'));
		return text.toString();
	}

	private static void write(Path file, Map<String, Object> contents) throws IOException {
		StringBuilder out = new StringBuilder();
		contents.forEach((path, value) -> {
			String type = value instanceof BigDecimal ? "N" : value instanceof Double ? "D" : value instanceof Integer ? "I"
					: value instanceof Boolean ? "B" : value instanceof Date ? "T" : value instanceof String[] ? "A" : "S";
			String text = value instanceof Date ? String.valueOf(((Date) value).getTime()) : format(value);
			out.append(path).append('\t').append(type).append('\t').append(text.replace("\n", "\\n")).append('\n');
		});
		Files.writeString(file, out.toString());
	}

	static Map<String, Object> read(Path file) {
		Map<String, Object> contents = new LinkedHashMap<>();
		try {
			for (String line : Files.readAllLines(file)) {
				String[] cells = line.split("\t", 3);
				String text = cells[2].replace("\\n", "\n");
				Object value;
				switch (cells[1]) {
					case "N": value = new BigDecimal(text); break;
					case "D": value = Double.valueOf(text); break;
					case "I": value = Integer.valueOf(text); break;
					case "B": value = Boolean.valueOf(text); break;
					case "T": value = new Date(Long.parseLong(text)); break;
					case "A": value = text.split(","); break;
					default: value = text;
				}
				contents.put(cells[0], value);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return contents;
	}
}
