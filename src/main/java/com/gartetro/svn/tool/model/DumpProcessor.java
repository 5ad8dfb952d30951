/*
 * Streams a Subversion dump from input to output, keeping or dropping each revision's nodes
 * through a chain of path filters, optionally renumbering revisions and stripping svn:mergeinfo
 * properties. The public a method reads the format header and an optional UUID record. It then
 * loops: it reads one revision record with all the node records that follow, passes them to
 * record() for the optional recorder, and then to writeRevision. writeRevision filters the nodes,
 * renumbers through renumbered and lastKept, rewrites the nodes and writes them. The fields hold
 * per-run state set at the start of a. filters is never cleared, so a second call on the same
 * instance keeps the earlier filters.
 */
package com.gartetro.svn.tool.model;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.gartetro.svn.tool.model.dumpfiles.e;
import com.gartetro.svn.tool.model.dumpfiles.f;
import com.gartetro.svn.tool.model.dumpfiles.SourceRecorder;

import gnu.trove.map.hash.TIntIntHashMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

public class DumpProcessor {

  private static final Logger LOGGER = Logger.getLogger(DumpProcessor.class);

  private static final String FILTER_EXTENSION_POINT = "com.gartetro.svn.tool.filters";
  private static final String MERGEINFO = "svn:mergeinfo";
  private static final String REVISION_NUMBER = "Revision-number";
  private static final String NODE_PATH = "Node-path";
  private static final String COPY_FROM_REVISION = "Node-copyfrom-rev";
  private static final String COPY_FROM_PATH = "Node-copyfrom-path";
  private static final String PROP_LENGTH = "Prop-content-length";

  private DataInputStream input;
  private OutputStream output;
  private final List<FileFilter> filters = new ArrayList<FileFilter>();
  private boolean unfilteredProcessing;
  private boolean dropEmptyRevisionsAndRenumber;
  private boolean dropExistingEmptyRevisions;
  private boolean dropAllMergeinfo;
  private boolean dropProblematicMergeinfo;
  private boolean verbatim;
  private Collection<String> ignoredRevProps;
  /**
   * Maps each original revision number to its output number; a dropped revision maps to the last
   * kept one. Example: keeping r0 and r1, dropping r2 and keeping r3 gives 0→0, 1→1, 2→1, 3→2.
   */
  private final TIntIntHashMap renumbered = new TIntIntHashMap();
  private int lastKept;

  /**
   * One dump record: headers in file order, kept that way by a LinkedHashMap, plus the raw
   * property and text blocks, each null when its length header is absent.
   */
  private static class Record {
    private Map<String, String> headers;
    private byte[] props;
    private byte[] text;
  }

  /**
   * start and end are byte offsets into the props block covering the K line through the end of the
   * V content, so a property can be cut out by copying around them.
   */
  private static class Property {
    private String key;
    private String value;
    private int start;
    private int end;
  }

  public void a(InputStream in, OutputStream out, boolean writeHeader, FileFilter filter, boolean unfilteredProcessing,
      aQ monitor, String label, boolean dropEmptyRevisionsAndRenumber, IExtensionRegistry registryOrNull,
      long maxRevision, s sourceInfo, Collection<String> ignoredRevProps, boolean dropAllMergeinfo,
      boolean dropProblematicMergeinfo, boolean verbatim) throws IOException, e, f, B, H, v, F {
    // Same run with no recorder, so sourceInfo alone receives the UUID and the revision entries.
    a(in, out, writeHeader, filter, unfilteredProcessing, monitor, label, dropEmptyRevisionsAndRenumber, registryOrNull,
        maxRevision, sourceInfo, ignoredRevProps, dropAllMergeinfo, dropProblematicMergeinfo, verbatim, null);
  }

  public void a(InputStream in, OutputStream out, boolean writeHeader, FileFilter filter, boolean unfilteredProcessing,
      aQ monitor, String label, boolean dropEmptyRevisionsAndRenumber, IExtensionRegistry registryOrNull,
      long maxRevision, s sourceInfo, Collection<String> ignoredRevProps, boolean dropAllMergeinfo,
      boolean dropProblematicMergeinfo, boolean verbatim, SourceRecorder recorder) throws IOException, e, f, B, H, v, F {
    // A 64 KiB buffer; readLine pulls one byte at a time, so reads without it would go straight to
    // the source.
    this.input = new DataInputStream(new BufferedInputStream(in, 1 << 16));
    this.output = out;
    this.unfilteredProcessing = unfilteredProcessing;
    // Verbatim output never renumbers, whatever the caller asked.
    this.dropEmptyRevisionsAndRenumber = dropEmptyRevisionsAndRenumber && !verbatim;
    // Only a DumpProvider source can request dropping revisions that are already empty in the
    // input; any other stream leaves this false.
    this.dropExistingEmptyRevisions = in instanceof DumpProvider && ((DumpProvider) in).isDropExistingEmptyRevisions();
    this.ignoredRevProps = ignoredRevProps;
    this.dropAllMergeinfo = dropAllMergeinfo;
    this.dropProblematicMergeinfo = dropProblematicMergeinfo;
    this.verbatim = verbatim;
    // The explicit filter comes first and extension filters follow in registry order; accepts
    // needs all of them to pass.
    if (filter != null) {
      filters.add(filter);
    }
    if (registryOrNull != null) {
      for (IConfigurationElement element : registryOrNull.getConfigurationElementsFor(FILTER_EXTENSION_POINT)) {
        try {
          filters.add((FileFilter) element.createExecutableExtension("class"));
        } catch (CoreException ex) {
          // One filter class that cannot be created aborts the whole run with F.
          throw new F("Filter " + element.getAttribute("class") + ": " + ex.getMessage(), ex);
        }
      }
    }
    // A recorder, when given, replaces sourceInfo; with both null nothing is recorded.
    s recording = recorder != null ? recorder : sourceInfo;
    String logPrefix = label == null ? "" : label + ": ";

    Map<String, String> header = readHeaders();
    if (header == null) {
      throw new e("The dump stream ended before its header");
    }
    int format = number(header, "SVN-fs-dump-format-version");
    // Versions 1 to 3 pass and 4 or higher is rejected; a missing or non-numeric version header
    // raises B through number().
    if (format > 3) {
      throw new H("Dump format version " + format + " is not supported");
    }
    // The record after the format header is read before anything is written, so it can be checked
    // for a UUID.
    Record next = readRecord();
    if (writeHeader) {
      Record version = new Record();
      version.headers = header;
      write(version, false);
    }
    // The UUID record is optional; when present it is consumed here, because the loop below
    // expects every top-level record to carry Revision-number.
    if (next != null && next.headers.containsKey("UUID")) {
      if (recording != null) {
        recording.setUuid(next.headers.get("UUID"));
      }
      if (writeHeader) {
        write(next, false);
      }
      next = readRecord();
    }
    int read = 0;
    int written = 0;
    while (next != null) {
      // A top-level record without Revision-number makes number() throw B.
      int revision = number(next.headers, REVISION_NUMBER);
      // Stops at the first revision above maxRevision and leaves the rest of the stream unread;
      // with the default Long.MAX_VALUE every revision is read.
      if (revision > maxRevision) {
        break;
      }
      // Cancellation is checked once per revision, before its nodes are read.
      if (monitor != null && monitor.a()) {
        throw new f(logPrefix + "cancelled at revision " + revision);
      }
      Record revisionRecord = next;
      List<Record> nodes = new ArrayList<Record>();
      // Collects node records until the next Revision-number record or the end of the stream; next
      // then holds that following revision for the outer loop.
      while ((next = readRecord()) != null && !next.headers.containsKey(REVISION_NUMBER)) {
        if (!next.headers.containsKey(NODE_PATH)) {
          throw new B("A record without a node path in revision " + revision);
        }
        nodes.add(next);
      }
      if (recording != null) {
        // The recorder sees every node, before any filtering.
        record(recording, revision, nodes);
      }
      read++;
      if (writeRevision(revision, revisionRecord, nodes)) {
        written++;
      }
    }
    output.flush();
    LOGGER.info(logPrefix + read + " revisions read, " + written + " written");
  }

  /**
   * Returns true when the revision was written. In verbatim mode every node is kept, nothing is
   * dropped and nodes are not rewritten.
   */
  private boolean writeRevision(int revision, Record revisionRecord, List<Record> nodes) throws IOException, B, v {
    List<Record> kept = nodes;
    if (!verbatim) {
      kept = new ArrayList<Record>();
      for (Record node : nodes) {
        if (accepts(revision, node.headers.get(NODE_PATH))) {
          kept.add(node);
        }
      }
      // With unfilteredProcessing, a revision with at least one accepted node is written whole,
      // including the nodes the filter rejects; with none accepted it stays empty.
      if (unfilteredProcessing && !kept.isEmpty()) {
        kept = nodes;
      } else if (!unfilteredProcessing) {
        for (Record node : kept) {
          String copyPath = node.headers.get(COPY_FROM_PATH);
          if (copyPath != null && !accepts(number(node.headers, COPY_FROM_REVISION), copyPath)) {
            throw new v("Revision " + revision + " copies " + node.headers.get(NODE_PATH) + " from " + copyPath + "@"
                + node.headers.get(COPY_FROM_REVISION) + ", which the filter drops");
          }
        }
      }
      // A revision with no nodes in the input is dropped only if the DumpProvider asked for it.
      // One emptied by filtering is dropped only when renumbering is on and it has no property
      // outside ignoredRevProps. Example: r5, all of whose nodes are filtered out, with only
      // svn:log, svn:author and svn:date listed in ignoredRevProps, is dropped.
      boolean drop = nodes.isEmpty() ? dropExistingEmptyRevisions
          : kept.isEmpty() && dropEmptyRevisionsAndRenumber && !hasOtherRevProps(revisionRecord);
      // Revision 0 is always written. A dropped revision maps to lastKept, so later copy-from
      // references to it point to the nearest earlier kept revision.
      if (drop && revision != 0) {
        renumbered.put(revision, lastKept);
        return false;
      }
    }
    // Kept revisions become consecutive: r0 stays 0 and each later kept revision gets lastKept +
    // 1.
    if (dropEmptyRevisionsAndRenumber) {
      lastKept = revision == 0 ? 0 : lastKept + 1;
      renumbered.put(revision, lastKept);
      revisionRecord.headers.put(REVISION_NUMBER, String.valueOf(lastKept));
    }
    write(revisionRecord, false);
    for (Record node : kept) {
      if (!verbatim) {
        // Each node is rewritten just before it is written, so renumbered already holds every
        // earlier revision.
        rewriteNode(revision, node);
      }
      write(node, true);
    }
    return true;
  }

  /**
   * Maps copy-from revisions to their new numbers and strips svn:mergeinfo entries, then
   * recomputes both length headers so they match the new property block.
   */
  private void rewriteNode(int revision, Record node) throws B {
    if (dropEmptyRevisionsAndRenumber && node.headers.containsKey(COPY_FROM_REVISION)) {
      // A copy-from revision missing from renumbered yields the map's no-entry value.
      node.headers.put(COPY_FROM_REVISION, String.valueOf(renumbered.get(number(node.headers, COPY_FROM_REVISION))));
    }
    if (node.props == null || !(dropAllMergeinfo || dropProblematicMergeinfo)) {
      return;
    }
    // Copies the block in slices, skipping each removed property's start-to-end range. Example: a
    // property at bytes 0–30, svn:mergeinfo at 30–80, and PROPS-END from 80 on become bytes 0–30
    // plus 80 to the end.
    ByteArrayOutputStream props = new ByteArrayOutputStream();
    int copied = 0;
    for (Property property : parseProperties(node.props)) {
      if (property.key.equals(MERGEINFO)
          && (dropAllMergeinfo || property.value != null && namesDroppedPath(revision, property.value))) {
        props.write(node.props, copied, property.start - copied);
        copied = property.end;
      }
    }
    // The final slice includes the PROPS-END line.
    props.write(node.props, copied, node.props.length - copied);
    node.props = props.toByteArray();
    node.headers.put(PROP_LENGTH, String.valueOf(node.props.length));
    // Content-length is set even if the node had none, counting props plus text.
    node.headers.put("Content-length", String.valueOf(node.props.length + (node.text == null ? 0 : node.text.length)));
  }

  /**
   * True when any mergeinfo line names a path the filters reject at this revision. The path is
   * everything before the last colon, with leading slashes removed, so '/trunk/a:3-7' checks
   * 'trunk/a'. Lines with no colon, or one only at the start, are skipped.
   */
  private boolean namesDroppedPath(int revision, String mergeinfo) {
    for (String line : mergeinfo.split("\n")) {
      int colon = line.lastIndexOf(':');
      if (colon > 0 && !accepts(revision, line.substring(0, colon).replaceFirst("^/+", ""))) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null ignoredRevProps or a missing property block counts as having no other properties, which
   * lets the revision be dropped.
   */
  private boolean hasOtherRevProps(Record revisionRecord) throws B {
    if (ignoredRevProps == null || revisionRecord.props == null) {
      return false;
    }
    for (Property property : parseProperties(revisionRecord.props)) {
      if (!ignoredRevProps.contains(property.key)) {
        return true;
      }
    }
    return false;
  }

  /**
   * AND over all filters; with no filters every path passes.
   */
  private boolean accepts(int revision, String path) {
    for (FileFilter filter : filters) {
      if (!filter.accepts(revision, path)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A revision with no nodes is recorded as an L. Otherwise it is recorded as a K listing every
   * node path in order, duplicates included, with only the last copying node's source. That
   * source's J is fetched from the recording's revisions under the copy-from number.
   */
  private void record(s recording, int revision, List<Record> nodes) throws B {
    if (nodes.isEmpty()) {
      recording.add(new L(revision));
      return;
    }
    List<String> paths = new ArrayList<String>();
    CopySource lastCopy = null;
    for (Record node : nodes) {
      paths.add(node.headers.get(NODE_PATH));
      if (node.headers.containsKey(COPY_FROM_REVISION)) {
        int copyRevision = number(node.headers, COPY_FROM_REVISION);
        lastCopy = new CopySource(recording.getRevisions().get(copyRevision), copyRevision);
      }
    }
    recording.add(new K(revision, paths, lastCopy));
  }

  /**
   * Parses a K/V/D block by lengths. Each header line such as 'K 7' gives the byte count of the
   * content that follows, and position skips the line, its newline, the content and the content's
   * newline: for 'K 7\nsvn:log\n' at 0, lineEnd is 3 and position becomes 3+7+2 = 12. Running past
   * the array or an unparsable length raises a RuntimeException, which is wrapped in B. A V line
   * before any K is malformed.
   */
  private static List<Property> parseProperties(byte[] props) throws B {
    List<Property> properties = new ArrayList<Property>();
    int position = 0;
    try {
      while (true) {
        int lineEnd = position;
        while (props[lineEnd] != '\n') {
          lineEnd++;
        }
        String line = new String(props, position, lineEnd - position, UTF_8);
        if (line.equals("PROPS-END")) {
          return properties;
        }
        // substring(2) drops the two-character tag, such as 'K '.
        int length = Integer.parseInt(line.substring(2));
        String text = new String(props, lineEnd + 1, length, UTF_8);
        if (line.startsWith("V ") && !properties.isEmpty()) {
          properties.get(properties.size() - 1).value = text;
        } else if (line.startsWith("K ") || line.startsWith("D ")) {
          Property property = new Property();
          property.start = position;
          property.key = text;
          properties.add(property);
        } else {
          throw new B("Malformed property line: " + line);
        }
        position = lineEnd + length + 2;
        // end always lands just after the content's newline, so after a V line it extends the
        // preceding K's range over the value too.
        properties.get(properties.size() - 1).end = position;
      }
    } catch (RuntimeException ex) {
      throw new B("Malformed property block: " + ex);
    }
  }

  /**
   * Writes the headers in their stored order and a blank line, then the raw props and text. A
   * newline follows any content, and node records get one extra blank line.
   */
  private void write(Record record, boolean node) throws IOException {
    StringBuilder headers = new StringBuilder();
    for (Map.Entry<String, String> header : record.headers.entrySet()) {
      headers.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
    }
    output.write(headers.append('\n').toString().getBytes(UTF_8));
    if (record.props != null) {
      output.write(record.props);
    }
    if (record.text != null) {
      output.write(record.text);
    }
    if (record.props != null || record.text != null) {
      output.write('\n');
    }
    if (node) {
      output.write('\n');
    }
  }

  /**
   * Content is read by its declared length rather than scanned, so binary text passes through
   * unchanged.
   */
  private Record readRecord() throws e, B {
    Map<String, String> headers = readHeaders();
    if (headers == null) {
      return null;
    }
    Record record = new Record();
    record.headers = headers;
    record.props = readContent(headers, PROP_LENGTH);
    record.text = readContent(headers, "Text-content-length");
    return record;
  }

  /**
   * Skips blank lines between records and returns null only at a clean end of stream. A header
   * splits at its first ': ', so values may contain colons; a repeated header name keeps its last
   * value.
   */
  private Map<String, String> readHeaders() throws e, B {
    String line;
    do {
      line = readLine();
      if (line == null) {
        return null;
      }
    } while (line.isEmpty());
    Map<String, String> headers = new LinkedHashMap<String, String>();
    while (!line.isEmpty()) {
      int colon = line.indexOf(": ");
      // 0 means an empty name and -1 means no separator at all.
      if (colon <= 0) {
        throw new B("Malformed dump header line: " + line);
      }
      headers.put(line.substring(0, colon), line.substring(colon + 2));
      line = readLine();
      if (line == null) {
        throw new e("The dump stream ended inside a record");
      }
    }
    return headers;
  }

  private byte[] readContent(Map<String, String> headers, String lengthHeader) throws e, B {
    if (!headers.containsKey(lengthHeader)) {
      return null;
    }
    byte[] content = new byte[number(headers, lengthHeader)];
    try {
      // readFully throws EOFException, an IOException, when the stream is shorter than the
      // declared length, and that is reported as e.
      input.readFully(content);
    } catch (IOException ex) {
      throw new e("The dump stream broke off inside a record", ex);
    }
    return content;
  }

  /**
   * Returns the bytes up to '\n', decoded as UTF-8 without the newline. It returns null at end of
   * stream when nothing was read, and throws e if the stream ends in the middle of a line.
   */
  private String readLine() throws e {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    try {
      int value;
      while ((value = input.read()) != '\n') {
        if (value < 0) {
          if (line.size() > 0) {
            throw new e("The dump stream ended inside a record");
          }
          return null;
        }
        line.write(value);
      }
    } catch (IOException ex) {
      throw new e("Reading the dump stream failed", ex);
    }
    return new String(line.toByteArray(), UTF_8);
  }

  /**
   * A missing header means parseInt(null), which also throws NumberFormatException, so both cases
   * become B.
   */
  private static int number(Map<String, String> headers, String name) throws B {
    try {
      return Integer.parseInt(headers.get(name));
    } catch (NumberFormatException ex) {
      throw new B("The header " + name + " is missing or no number: " + headers.get(name));
    }
  }
}
