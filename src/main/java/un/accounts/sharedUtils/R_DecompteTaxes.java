/*
 * Rebuilds the document's TAX lines from its declarations. For each SAD line it sends the office
 * code and assessment year, series and number as a middle-tier request under the id given at
 * construction. It then sums the returned tax amounts by tax code. Declarations whose request
 * throws or returns no result are skipped. The old TAX lines are then deleted, and one line per
 * tax code is written in first-seen order.
 */
package un.accounts.sharedUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

/**
 * The amount by tax: asks the server for the tax lines of each declaration to pay and adds them up by tax.
 */
public class R_DecompteTaxes extends Rule {

	private int requestId;

	public R_DecompteTaxes(int requestId) {
		this.requestId = requestId;
	}

	public void apply(KernelEvent e) {
		Document doc = e.getData().getDocument();
		KNumberedSubDataSet sad_sds = (KNumberedSubDataSet) doc.ds("SAD");
		Map<String, KNumberedSubDocument> byTax = new LinkedHashMap<>();
		for (int i = 1; i <= sad_sds.countDocuments(); i++) {
			KNumberedSubDocument sad = sad_sds.at(i);
			DataSet source = new DataSet();
			source.seg("IDE").add("COD").copyFrom(sad.ds("CUO").de("COD"));
			DataSet ass = source.seg("ASS");
			ass.add("YEA").copyFrom(sad.ds("ASS").de("YEA"));
			ass.add("SER").copyFrom(sad.ds("ASS").de("SER"));
			ass.add("NBR").copyFrom(sad.ds("ASS").de("NBR"));
			TransactionEvent te = doc.applyMiddleEvent(requestId, source);
			if (te.getException() != null || te.getResult() == null) {
				continue;
			}
			KNumberedSubDataSet taxes = (KNumberedSubDataSet) te.getResult().ds("TAX");
			for (int t = 1; t <= taxes.countDocuments(); t++) {
				KNumberedSubDocument tax = taxes.at(t);
				// The first row seen for a code becomes the running total, and later amounts are
				// added into its AMT: 100 then 50 for the same code leaves 150. Empty amounts
				// count as 0.
				KNumberedSubDocument total = byTax.get(tax.de("COD").getString(""));
				if (total == null) {
					byTax.put(tax.de("COD").getString(""), tax);
				} else {
					total.de("AMT").tryToSetContent(new BigDecimal(total.de("AMT").getString("0"))
							.add(new BigDecimal(tax.de("AMT").getString("0"))));
				}
			}
		}
		KNumberedSubDataSet tax_sds = (KNumberedSubDataSet) doc.ds("TAX");
		// Deletes from the last line down until none is left, before the new lines are appended.
		while (tax_sds.countDocuments() > 0) {
			tax_sds.deleteDocument(tax_sds.countDocuments());
		}
		for (KNumberedSubDocument tax : byTax.values()) {
			KNumberedSubDocument line = tax_sds.at(tax_sds.countDocuments() + 1);
			line.de("COD").copyFrom(tax.de("COD"));
			line.de("NAM").copyFrom(tax.de("NAM"));
			line.de("AMT").copyFrom(tax.de("AMT"));
		}
	}
}
