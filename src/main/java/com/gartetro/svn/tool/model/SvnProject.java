/*
 * Abstract project model for Subversion processing that stores its input and output settings as
 * XML through JAXB and runs the processing pipeline that subclasses build on. create writes the
 * project file into a new or empty folder, and save rewrites it later but only when it already
 * exists. Static load reads it back and then sets the folder path and service, which the XML does
 * not supply. run picks a provider by input type and an output stream by output type, and passes
 * both to DumpProcessor. Its finally block closes both and collects close failures. Message and
 * path texts come from decode, which reads a string table built in the static initializer.
 */
package com.gartetro.svn.tool.model;

import com.gartetro.svn.tool.subversion.javahl.GartetroNativeFunctions;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SVNRepos;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;

@XmlRootElement
public abstract class SvnProject {

  private static final Logger LOGGER = Logger.getLogger(SvnProject.class);

  /**
   * Written to fileFormatVersion by save and create. trySave treats a value of 0 as "not yet
   * written in this format".
   */
  private static final int CURRENT_FILE_FORMAT = 2;

  @XmlAttribute(name = "ProjectName")
  private String projectName;
  /**
   * Carries no XML annotation. load sets it from the opened folder's absolute path, so a loaded
   * project points at the folder it was read from.
   */
  private String projectLocation;

  @XmlAttribute(name = "InputLocation")
  private String inputLocation = null;

  @XmlAttribute(name = "InputType")
  private SourceInputType inputType = null;

  @XmlAttribute(name = "OutputLocation")
  private String outputLocation;

  @XmlAttribute(name = "OutputType")
  private TargetOutputType outputType;

  @XmlAttribute(name = "TargetSvnVersion")
  private TargetSvnVersion targetSvnVersion;

  @XmlAttribute(name = "DropEmptyRevisionsAndRenumber")
  private boolean dropEmptyRevisionsAndRenumber;

  @XmlAttribute(name = "DropExistingEmptyRevisions")
  private boolean dropExistingEmptyRevisions;

  @XmlAttribute(name = "FileFormatVersion")
  protected int fileFormatVersion;

  /**
   * Mapped to the XML element "b", unlike the other settings, which are attributes. Nothing in
   * this class reads or writes it.
   */
  @XmlElement(name = "b")
  protected int elementVersion;

  /**
   * Excluded from XML. load injects it after unmarshalling, and run and getRepositoryEntries
   * dereference it, so a project built without a service fails there.
   */
  @XmlTransient
  protected ISvnToolService svnToolService;

  @XmlAttribute(name = "DeltaFormatDumpFile")
  private boolean deltaFormatDumpFile;

  @XmlAttribute(name = "PreserveEmptyRevisionsContainingRevProps")
  private boolean preserveRevisionsWithRevProps;

  @XmlAttribute(name = "UseAlternateLoadingMethod")
  private boolean useRDumpToBuildTree;
  
  @XmlAttribute(name = "DropAllMergeinfoProps")
  private boolean dropAllSvnMergeinfoProperties;
  
  @XmlAttribute(name = "DropProblematicMergeinfoProps")
  private boolean dropAnyProblematicSvnMergeinfoProperties;

  /**
   * Has no JAXB annotation and is not used by this class's own logic. Its meaning is up to callers
   * of the accessors.
   */
  private boolean automaticallyCalculatingDerivedSelectionsDisabled;

  /**
   * Set to 25 by the static initializer before any string is read from the table. getInverseFlag
   * maps a zero value to 25 and anything else to 0.
   */
  private static int flag;

  /**
   * Filled once by the static initializer with 94 encoded entries. decode indexes this by a
   * transformed id.
   */
  private static final String[] ENCODED_STRINGS;

  /**
   * Cache parallel to ENCODED_STRINGS. An entry stays null until decode first asks for that index,
   * and after that the stored interned string is returned.
   */
  private static final String[] DECODED_STRINGS = new String[94];

  // the encoded texts are stored in two parts, each a run of length-prefixed segments
  static {
    // Sized 94. If the two parts held more segments, count would run past the array and class
    // initialisation would fail.
    String[] values = new String[94];
    int count = 0;
    String encoded = "82\203L\311\246\010\334R\366\011\3449U\260\005u\245\035?\340\312c\361\277jlj\333\203\351SEs8\317\305;\026N\326B\300\263q\353\237x\224c:\377\242\261MY\025\264\200\354\251\202\0301\207|\240w\022\260\002\323\0127\253%1\220\253\254\026\021\275\203\202\303\331\240!\250\374\365rg>\276\276:BC\025v\307\237r\213\317\222\366\360J\257\363/{\250\217\215<\223\226\224\025\270\261F\274\260\026\365\315\034-2\037\234\346\336<CJJX\257\005\213\333*\271\3770#\001\377\211Q\245\243I\315Nw\235\320\2244A\017\360\265\362\357\371\305\035\273\017\015}]\245\271\277\271\347\222\033A\0176\242.\330\357>\340oP\014\001\267\022jU/\034\277\276\010\3316\321<`\010\342\377R\250\352\013i\004G\213_)\017\372\244\022(\021\332\340\332\311\255\025S\210HK\013\336e\042\261\245\371\026\000\003~bsH\344\024\022JN0l\261bw&\354\026\351\354\016\033\2650=\301\021I\340\274\361\254-\177\357\242r\365\003\020,S\241\231\231\327ExC-%\006T\321|+=\374U\021+\325\264/\311\332\261\257\020\324~\017\042\316A\361\262\271\011\014\264\242\012D\244S\204\371\275s_I\303\264u\001\024'\262\031(!\2570\266\026\265\354\230\247\316\000s[\340V\343 \2624s\224\213\033eb\260t\271\224\233\357\342\242\273\301]#\341X\247\242Z\300\302\345\341\333\342<c\325g\374\363e#f.\334\372\250\263\213)\205\017\225\342\023\311\255\337\025\304b\021\373\213sQd\016\340@P\360)\042j\312\313\340|~\010&\252\222\270X8\201\017\024\020/\362\375\250\226\240\020\011\344\345e\254\302\015\360\007\374uO\004\354LT\367(\010\265\275\134\202X|>\036N\033\235\214\367O`\224\022\254\254\333o\263%\332\334%\034\351\361\310<\313\363WMm\345\272\300\011N\011IH\376?u\325E#s\372\266\327OF\273z2\317\302\311<\245\217\312\335\324\342\257\301\250%\363`\220\025\202Q\204\244\277u\032\370\026E\035\326\241f0F\033F\253\337\013134e\345\256n\241\343\007\020\032$>\322\200\350[\026$\216^\263R\265i6\013\264]\035l\025\374`\012\341z/\032\254\323\353x\301\013\262|\330P\031\207Z%\331\235\232\204\007i\304\025.\210\333\244\021\2735\354\0173u\357SD\015Q\361\373\235\134q\224 v\037\260\341\2418\315\032X\214\267\034\356JJ\346 \307\265\251\211\355\205\004\277\256&\207\337\252\354d%l\256U]3\0274P\303\212\374a\373\260wh\302\227\0058\352\013x\314\2700\033&u\375\017\206\270\345\212\355F\020\330\012\211bSR\262^\243\012\030\033\220\212 \245\004D\030A}\026n\267\370\023\364\177\361\313\273\317\023k\310.0\356e\313K\207\351L\037\211\252OWA\3516\335O:\023y\253k\005\345\341a\304,\300W\005d0?\314\241\226\356\020\0429q\036\306\206\022\310\035.09D<v-\334\042\345\232a\265\322\224\000\220\276\002\033\327<\254~\202Y\021\277\211l\230#\207\355\015\004\306Y\210\372\262|\224\220\033#Y\345\376F\371\344\012\015\310yM\334\367\333;1*\314\214\323\3445xd\355\021,\014\351\377?W\344\364|\027\016\030\377\300\273,\372;<\343\370\321c\003\315[\254\025\327\322\265R\030\234\035K\267\2347\377\274l~\277;\026e\350\322\037\361\375Y\371\375\243\327\315\347\210\304B\271J\345=\222\224!\342\254\232\036 d\2520\037[\2141\005\220@m\233\015&I\344\003\277c\221\274\330\331g\357|\310\264!\216[\257i].\265%?%\035\232j\027=j\346\220$\037\300\330\2077\304\274\032:ju(\355$\042\037\357\201WpI\252\0201<\357\335rU\260\244A4\004{\315\340\030Q\255f\344\350o\260\011`\243\347\024\031\346rV6K%f\000Cs\2571\001\036\023\214\026\304~\0420\247dB\326u%\240\223\376\210\205\236^-\305\362\030r\376\003P\301G\226\244\203\260\203\273\224\001\020\313\031\232\327B\365t\177\242\332\305\322`\016\377\237\2776\275\213]\270\341bs\250\254\005F\266\264b1#}`4\245( \214\371(X\333LD\333\203=o]\260a\134<\264\264z\010\020\365(\233\006\322U\225L\035\216M\306EF\367<\321\241\237\341\005\020F=\344[\024\362>\014u\304.\034\365\347\042\364\020\271$\020\342\322\256\036\264\017\317\3557\004V\257l%M\262\327TR\211T\321\003\273\232I\232k#\042`\251V\032+J\312\012U\207]g\134\214\360\200\377\015\300\210\342\021\233+\015g\012\362&\030\022\237*MUe=\343\347\010\233\002%\255\256\232_[\017>b\271N\235\335\360\253}[\201Q\355\336\027\042\264\215\027d\030\252/`t\205V\3449\302g\235\246\376>\021\212\255\360\370\260SGN\033d\207\372r\264,\342\312\042[\354h\203\355\371<\305\271{s[\343\325\037>\234j\357t\134\265\236\310\221i}%\001r>\226\323'\273\210-\202Lb}\024C\211\0263ubWQ\013\345\335;\245\352\341H\335\333\200\214)g\325\222\270\344\003G?ot\273\311\305r\263\017/\3532\011\210=4\030/\255q<\323>\035\030\363X\317\353g\360\233\220\262\015\335 2\263\357z\335S\235\317f\017\340\005\031\343x\276\265(d\323|bye\232nN+\015\210\261\364\355\216=\367\230m\177\276\005\227\016j\326{\243\211X+\036\033\211\026~6\033i\013\271\351]6\034\236g\014\251\314\211\033u7/3\037@\317=h.\325\221UvtP\363\024@xBz\007\253\042\227\3313V\237\264\361!:\335ZZ\204\367\035\340jL\247\326Z\236I\270\3574\213\366\024\370\256*Q\302T\206W6\011\370\200\325D\005\352he\242\266\370\253\2160w\036\246\236\252\321\376$\270\302\301\304P7\032\003\230a\2276N\376M\042\245s_d+/E;)'(\232\007\373\343a\234\245\022N|\000\313p\361O\343\021vf\002L:\017\320\377\302\353\256\371\234\204\220\365\371m\322t\270\023\013\354\203\367{I7\3159\374j#\026#\235\032\261\3642g[\015\244\035\036\276\362\357\015\334\243I\000\0073\001\024\022\362\245\337a\001\012\014t\020\007\332\264\264\322H\304t\206\030\206\331\307\327f\245\042\3309\225\267I0-\223HH\005\302\024\037T\037\250\036\272d\327\350'\237I\334\02148*z\220Qx\320\011G\322\352\007Z\016\204+\331]\335\250\031&0x\354:Nk\374\374\026G\226\007\226>L\272\227i\010gt\243j\266+\025(#\320\236<\377\262n\337\025\257Q\253j\260\007[\012\242\013!.\300\007\340<Q\010\213L\337\305\252\234\246>0\261\204\335\231\344\022\333\370^u\012\327:G\012\256\353\201\353\036\352(k\240\020\340\002a\026kp&\005\213\354\253\377\354<\276\0078'3\206\321\200#\271\337\262W:s\351}\271\204n\373\006\016\230\023\027\361Ug\317|\333\010{\015\246V\2230\217\325\322\323S\337\307\357\270\004\212<\331`\243b\274W7\025\033YrUL\001\227G\264>\012\257\352\360=7\224\207\270C\024&cM\217H\242\270)\003i\036/\177\341e!\042\373F\362\261\213\270Hl u-\353~\305@W\317\322]\375\311\214'\036XB\374\355\347\302e\263\034Z\376\320v\264Z\037\266Z\261\231s\201qo\205c/\337\373\2429r\317\235\313\177\335\027Q\332\264\347\220\221>\007Vi\022y\272e}\356\260\261B\240f\203' \015=\337\245E\252a\005\306\377v\272\320QJ\326D\356\322\013\247\201\213\243\321!\322\004p\243\015\022\036>\305\271\272\237T\355j4\314|\247F\266\270\231\023\324$\253\370\210\246v\010\333\1779\237h\024h\362*\377\3200\374\342\272N\262AUMAz\305\226ZO\030\0203\362~\250\346\240\036\011%\345I\254\314N\211I\027\026q\256=?\347\031>(\326\012\346\200\360%\217-)\361\326`\232\311\031t\311Gs\235!W\346\001\320";
    int encodedLength = encoded.length();
    setFlag(25);
    // Only the first segment has its length given here, as 'd' (100). Each later segment's length
    // is the character just before it.
    int segmentLength = 'd';
    // Starts at -1 so that the increment at the top of the loop lands on index 0 for the first
    // segment. Later, it lands one past the length character that was just read.
    int position = -1;
    int segmentKey = 124;
    boolean lastPart = false;
    while (true) {
      position++;
      // Example with the first part: position 0 takes chars 0 to 99. position becomes 100, the
      // char at 100 gives the next length, and the loop increments to 101 where the next segment
      // starts.
      values[count++] = decodeSegment(encoded.substring(position, position + segmentLength), segmentKey);
      position += segmentLength;
      // A length character is read only when there are characters left. Reaching the end exactly
      // means the current part is done.
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // On finishing the first part, the second part is loaded with its own first length ('6',
      // that is 54) and its own key 51. Finishing the second part ends the loop through the
      // lastPart check.
      lastPart = true;
      encoded = "O\3221\376(z\275\011\230\006OX\206\357\006\024b\316\260\247N\015r\211x$cq\334\342\310\214t\270l:\256tP\240\274\334\244\237 \260+\244\302>\325\317s\222\042{\222\267\366\370{\247)\333\002'\330\213\377\247\026V\2116\270\201\2709\362\215>\340\366M\030q\243\304*\001~\021,\325\223\375s\247\021\307iv\211\272\343\337\351\300\226\021\223P$\264\324\031\211G\212\2503O\320\203+\231\203\017\205<\217\306B\033\217\251E\036v\360`\032( \347\015$\005\211\030\360\343nF\003\304\322}\354j\025\305>\303\225tJ\250k\203\277\134\016\312\362\325+\217a\326_\206kZ\376|\360\361\354w\177\226\327\011B\271\024\333Q\222h6S\274\201\2767<\356m*/\020\356@\015,\354*d\036\241\003b\336\034T\220\356\251\235W\351\134W\272\003\261h\034\264\224]\343\332\200Q\211\035\204\372";
      encodedLength = encoded.length();
      segmentLength = '6';
      position = -1;
      segmentKey = 51;
    }
    ENCODED_STRINGS = values;
  }

  /**
   * No-argument constructor, which JAXB needs to instantiate subclasses when unmarshalling.
   */
  SvnProject() {
 }

  public SvnProject(String projectName, String projectLocation, String inputLoc, SourceInputType inputType,
      String outputLoc, TargetOutputType outputType, TargetSvnVersion targetSvnVersion,
      ISvnToolService svnToolService, boolean dropEmptyRevisionsAndRenumber, boolean dropExistingEmptyRevisions, boolean deltaFormatDumpFile,
      boolean useRDumpToBuildTree, boolean preserveRevisionsWithRevProps, boolean dropAllSvnMergeinfoProperties, boolean dropAnyProblematicSvnMergeinfoProperties) {
    this.projectName = projectName;
    this.projectLocation = projectLocation;
    // Both location strings are trimmed or kept null. The getters and setOutputLocation apply the
    // same rule.
    this.inputLocation = trimOrNull(inputLoc);
    this.inputType = inputType;
    this.outputLocation = trimOrNull(outputLoc);
    this.outputType = outputType;
    this.targetSvnVersion = targetSvnVersion;
    this.svnToolService = svnToolService;
    this.dropEmptyRevisionsAndRenumber = dropEmptyRevisionsAndRenumber;
    this.dropExistingEmptyRevisions = dropExistingEmptyRevisions;
    this.deltaFormatDumpFile = deltaFormatDumpFile;
    // useRDumpToBuildTree is honoured only for URL input. For file-system repositories and dump
    // files it is always stored false.
    if (inputType==SourceInputType.SVN_URL) {
      this.useRDumpToBuildTree = useRDumpToBuildTree;
    } else {
      this.useRDumpToBuildTree = false;
    }
    this.preserveRevisionsWithRevProps = preserveRevisionsWithRevProps;
    this.dropAllSvnMergeinfoProperties = dropAllSvnMergeinfoProperties;
    this.dropAnyProblematicSvnMergeinfoProperties = dropAnyProblematicSvnMergeinfoProperties;
  }

  public abstract s getSourceInfo();

  public abstract int getRevisionCount();
  
  public abstract void process(aQ monitor, IExtensionRegistry registryOrNull, long maxRevision)
      throws F, com.gartetro.svn.tool.model.dumpfiles.d, com.gartetro.svn.tool.model.dumpfiles.e,
      com.gartetro.svn.tool.model.dumpfiles.f, I, IOException, B, u, v, x, E, H;

  public abstract void initialize(ISvnToolService svnService) throws F;

  /**
   * Same as lookupRevisionMap starting at revision 1, which is the full map as far as the
   * subclass's lookup defines it.
   */
  public TIntObjectHashMap<J> getRevisionMap() {
    return lookupRevisionMap(1);
  }

  public abstract TIntObjectHashMap<J> lookupRevisionMap(int fromRevision);

  public abstract void add(J revision, boolean causedByRevision);

  public abstract void remove(J revision, boolean causedByRevision);
  
  public abstract boolean isLoaded();

  public abstract boolean isValid();

  public abstract void reset();

  public abstract void clearCache();

  public abstract void execute(IProgressMonitor monitor) throws IOException, I;

  public abstract boolean isNested();

  public abstract String getOutputName();

  public String getProjectName() {
    return projectName;
  }

  public String getProjectLocation() {
    return projectLocation;
  }

  public String getInputLocation() {
    return trimOrNull(inputLocation);
  }

  public SourceInputType getInputType() {
    return inputType;
  }

  public String getOutputLocation() {
    return trimOrNull(outputLocation);
  }

  public void setOutputLocation(String outputLocation) {
    this.outputLocation = trimOrNull(outputLocation);
  }

  public TargetOutputType getOutputType() {
    return outputType;
  }

  public void setOutputType(TargetOutputType outputType) {
    this.outputType = outputType;
  }

  public ISvnToolService getSvnToolService() {
    return svnToolService;
  }

  public boolean isDropEmptyRevisionsAndRenumber() {
    return dropEmptyRevisionsAndRenumber;
  }

  public void setDropEmptyRevisionsAndRenumber(boolean dropEmptyRevisionsAndRenumber) {
    this.dropEmptyRevisionsAndRenumber = dropEmptyRevisionsAndRenumber;
  }

  public boolean isDropExistingEmptyRevisions() {
    return dropExistingEmptyRevisions;
  }

  public void setDropExistingEmptyRevisions(boolean dropExistingEmptyRevisions) {
    this.dropExistingEmptyRevisions = dropExistingEmptyRevisions;
  }

  public TargetSvnVersion getTargetSvnVersion() {
    return targetSvnVersion;
  }

  public void setTargetSvnVersion(TargetSvnVersion targetSvnVersion) {
    this.targetSvnVersion = targetSvnVersion;
  }

  public boolean isDeltaFormatDumpFile() {
    return deltaFormatDumpFile;
  }

  public void setDeltaFormatDumpFile(boolean deltaFormatDumpFile) {
    this.deltaFormatDumpFile = deltaFormatDumpFile;
  }

  public boolean isPreserveRevisionsWithRevProps() {
    return preserveRevisionsWithRevProps;
  }

  public void setPreserveRevisionsWithRevProps(boolean preserveRevisionsWithRevProps) {
    this.preserveRevisionsWithRevProps = preserveRevisionsWithRevProps;
  }

  public boolean isDropAllSvnMergeinfoProperties() {
    return dropAllSvnMergeinfoProperties;
  }

  public void setDropAllSvnMergeinfoProperties(boolean dropAllSvnMergeinfoProperties) {
    this.dropAllSvnMergeinfoProperties = dropAllSvnMergeinfoProperties;
  }
  
  public boolean isDropAnyProblematicSvnMergeinfoProperties() {
    return dropAnyProblematicSvnMergeinfoProperties;
  }

  public void setDropAnyProblematicSvnMergeinfoProperties(boolean dropAnyProblematicSvnMergeinfoProperties) {
    this.dropAnyProblematicSvnMergeinfoProperties = dropAnyProblematicSvnMergeinfoProperties;
  }  

  public boolean isUseRDumpToBuildTree() {
    return useRDumpToBuildTree;
  }

  public void setUseRDumpToBuildTree(boolean useRDumpToBuildTree) {
    this.useRDumpToBuildTree = useRDumpToBuildTree;
  }

  public void setAutomaticallyCalculatingDerivedSelectionsDisabled(boolean automaticallyCalculatingDerivedSelectionsDisabled) {
    this.automaticallyCalculatingDerivedSelectionsDisabled = automaticallyCalculatingDerivedSelectionsDisabled;
  }

  public boolean isAutomaticallyCalculatingDerivedSelectionsDisabled() {
    return automaticallyCalculatingDerivedSelectionsDisabled;
  }

  /**
   * Rewrites the existing project file from the current fields, after stamping
   * CURRENT_FILE_FORMAT. It refuses with C if the file is missing, so create must have run or the
   * project must have been loaded. On a JAXBException the file is deleted before C is thrown, so a
   * failed save leaves no project file behind.
   */
  public void save() throws C {
    fileFormatVersion = CURRENT_FILE_FORMAT;
    File projectFile = null;

    try {
      // Appends the same decoded suffix (id 6014, key 2508) that load uses, so save and load
      // address the same file.
      projectFile = new File(projectLocation + decode(6014, 2508));
      if (!projectFile.exists()) {
        throw new C(decode(5948, 1478));
      }
      // The JAXB context lists the five concrete classes, so marshalling and unmarshalling can
      // handle whichever subclass this object is.
      JAXBContext jaxbC = JAXBContext.newInstance(a2.class, a4.class, a5.class,
          a3.class, a0.class);
      Marshaller jaxbM = jaxbC.createMarshaller();
      jaxbM.marshal(this, projectFile);
    } catch (JAXBException e) {
      if (projectFile != null && projectFile.exists()) {
        projectFile.delete();
      }
      throw new C(decode(5977, -10412), e, true);
    }

  }

  /**
   * Initial write of the project file. The folder must be missing, in which case it is created, or
   * an existing empty directory. A path that is a regular file, or a directory with entries, is
   * rejected with C.
   */
  public void create() throws C {
    fileFormatVersion = CURRENT_FILE_FORMAT;
    File projectFile = null;

    try {
      File projectDirFile = new File(projectLocation);
      if (!projectDirFile.exists()) {
        // mkdirs can return false, and the path is checked again afterwards. Either case is
        // reported as C naming the directory.
        boolean mkdirs = projectDirFile.mkdirs();
        if (!mkdirs) {
          throw new C(decode(5974, -9738) + projectDirFile);
        }
        if (!projectDirFile.exists()) {
          throw new C(decode(5986, 11343) + projectDirFile);
        }
      } else if (projectDirFile.isFile()) {
        throw new C(decode(5980, -3155));
      } else if (projectDirFile.list().length > 0) {
        throw new C(decode(5961, -4304));
      }
      // The suffix here uses a different id and key (5920, 30811) from the one save and load use.
      projectFile = new File(projectLocation + decode(5920, 30811));
      JAXBContext jaxbC = JAXBContext.newInstance(a2.class, a4.class, a5.class,
          a3.class, a0.class);
      Marshaller jaxbM = jaxbC.createMarshaller();

      jaxbM.marshal(this, projectFile);

    } catch (JAXBException e) {
      // Only a JAXB failure reaches this block. A partly written file is removed so that no broken
      // project file is left.
      if (projectFile != null && projectFile.exists()) {
        projectFile.delete();
      }
      throw new C(decode(5982, -19228), e, true);
    }
  }

  /**
   * Reads a project back from its folder. Checks run in order: the folder exists, the folder is
   * not a file, the project file exists, and the project file is a regular file, each with its own
   * C. After unmarshalling, projectLocation and svnToolService are set on the result, because the
   * XML does not supply them.
   */
  public static SvnProject load(String projectFolderLocation , ISvnToolService svnService ) throws C {
    try {

      File projectFolder = new File(projectFolderLocation);
      File projectFile = new File(projectFolderLocation + decode(6014, 2508));
      if (!projectFolder.exists()) {
        throw new C(decode(5966, -22467));
      }

      if (projectFolder.isFile()) {
        throw new C(decode(5965, -13235));
      }
      if (!projectFile.exists()) {
        throw new C(decode(5926, 6728));
      }
      if (!projectFile.isFile()) {
        throw new C(decode(5945, 15828));
      }
      JAXBContext jaxbC = JAXBContext.newInstance(a2.class, a4.class, a5.class,
          a3.class, a0.class);
      Unmarshaller jaxbU = jaxbC.createUnmarshaller();

      // The cast succeeds only if the root element maps to one of the five classes registered in
      // the context, all of which must extend this class.
      SvnProject loadedProject = (SvnProject) jaxbU.unmarshal(projectFile);
      loadedProject.projectLocation = projectFolder.getAbsolutePath();
      loadedProject.svnToolService = svnService;
      return loadedProject;
    } catch (JAXBException e) {
      throw new C(decode(5951, 10911), e, true);
    } catch (NoSuchFieldError e) {
      throw new C(decode(5967, -11318), e, true);
    }
  }

  /**
   * Runs the pipeline with unfilteredProcessing true. processFiltered below is the same call with
   * false.
   */
  protected void process(aQ monitor, FileFilter fileFilter, String suffix, IExtensionRegistry registryOrNull, long maxRevision)
      throws F, com.gartetro.svn.tool.model.dumpfiles.d, com.gartetro.svn.tool.model.dumpfiles.e,
      com.gartetro.svn.tool.model.dumpfiles.f, I, IOException, B, u, v, x, E, H {
    run(monitor, fileFilter, true, suffix, registryOrNull, maxRevision);
  }
  
  protected void processFiltered(aQ monitor, FileFilter fileFilter, String suffix, IExtensionRegistry registryOrNull, long maxRevision)
      throws F, com.gartetro.svn.tool.model.dumpfiles.d, com.gartetro.svn.tool.model.dumpfiles.e,
      com.gartetro.svn.tool.model.dumpfiles.f, I, IOException, B, u, v, x, E, H {
    run(monitor, fileFilter, false, suffix, registryOrNull, maxRevision);
  }

  /**
   * Convenience form with no filter, an empty suffix (so the processor receives a null label), no
   * extension registry, and Long.MAX_VALUE as the revision limit.
   */
  protected void run(aQ monitor) throws F, com.gartetro.svn.tool.model.dumpfiles.d,
      com.gartetro.svn.tool.model.dumpfiles.e, com.gartetro.svn.tool.model.dumpfiles.f, I, IOException, B, u,
      v, x, E, H {
    run(monitor, null, false, "", null, Long.MAX_VALUE);
  }

  /**
   * When monitor.a() is already true, the method returns before opening anything. Otherwise
   * EXCLUDE_FILE output only writes a fixed text. Every other output type pairs a provider chosen
   * by input type with an output stream from createOutputStream, and DumpProcessor.a is given
   * both. failed records whether an exception left the try block, and the finally block uses it to
   * choose messages and whether to throw.
   */
  protected void run(aQ monitor, FileFilter fileFilter, boolean unfilteredProcessing, String suffix, IExtensionRegistry registryOrNull, long maxRevision)
      throws F, com.gartetro.svn.tool.model.dumpfiles.d, com.gartetro.svn.tool.model.dumpfiles.e,
      com.gartetro.svn.tool.model.dumpfiles.f, I, IOException, B, u, v, x, E, H {
    if (monitor.a()) {
      return;
    }
    boolean failed = false;
    SourceInputType inputType = getInputType();
    TargetOutputType outputType = getOutputType();
    DumpProvider fileProvider = null;
    OutputStream outputStream = null;
    try {
      // The EXCLUDE_FILE branch creates no provider, so fileProvider stays null and the provider
      // checks in the finally block are skipped.
      if (outputType == TargetOutputType.EXCLUDE_FILE){
        outputStream = createOutputStream(suffix, outputType);
        // The fixed text is encoded with a charset whose name comes from the table, then flushed.
        // The stream itself is closed in the finally block.
        outputStream.write(decode(5923, -6900).getBytes(decode(5957, -19887)));
        outputStream.flush();
      }
      else {
        if (inputType == SourceInputType.REPO_FILE_SYSTEM_LOCATION) {
          // In each branch the output stream is opened before the provider is built. If building
          // the provider throws, the finally block still closes the stream.
          outputStream = createOutputStream(suffix, outputType);
          fileProvider = new j(svnToolService, monitor, getInputLocation(), fileFilter, unfilteredProcessing, 
            dropExistingEmptyRevisions, dropEmptyRevisionsAndRenumber, deltaFormatDumpFile, preserveRevisionsWithRevProps);
        }
        else if (inputType == SourceInputType.DUMP_FILE_SYSTEM_LOCATION) {
          outputStream = createOutputStream(suffix, outputType);
          // The dump-file provider gets its own FileInputStream on the input location. A missing
          // file surfaces as FileNotFoundException, which is rethrown as F below.
          fileProvider = new k(new FileInputStream(getInputLocation()), svnToolService, monitor, getInputLocation(), fileFilter, unfilteredProcessing, 
            dropExistingEmptyRevisions, dropEmptyRevisionsAndRenumber, preserveRevisionsWithRevProps);
        }
        else if (inputType == SourceInputType.SVN_URL) {
          outputStream = createOutputStream(suffix, outputType);
          fileProvider = new i(svnToolService, monitor, getInputLocation(), fileFilter, unfilteredProcessing, 
            dropExistingEmptyRevisions, dropEmptyRevisionsAndRenumber, preserveRevisionsWithRevProps);
        }
        else {
          // A null or unhandled input type ends up here. The finally block then closes the output
          // stream, which was not opened for this case.
          throw new RuntimeException(decode(5952, -32232) + inputType);
        }
    
        // do the actual processing
        if (this instanceof a3) {
          com.gartetro.svn.tool.model.dumpfiles.SourceRecorder recorder = new com.gartetro.svn.tool.model.dumpfiles.SourceRecorder((a3)this);
          BufferedInputStream inputStream = null;
          try {
            if (inputType == SourceInputType.DUMP_FILE_SYSTEM_LOCATION) {
              // For dump-file input, this path reads the file directly through a second stream
              // with a 1,000,000-byte buffer, instead of through fileProvider. That stream is
              // closed in the inner finally.
              inputStream = new BufferedInputStream(new FileInputStream(getInputLocation()), 1000000);
              new DumpProcessor().a(inputStream, outputStream, true, null, false, monitor,
                suffix.isEmpty() ? null : decode(6007, -1562) + suffix, false, registryOrNull, maxRevision, null, null, false, false, true, recorder);
            } else {
              DumpProcessor proc = new DumpProcessor();
              proc.a(fileProvider, outputStream, true, null, false, monitor,
                suffix.isEmpty() ? null : decode(6011, 19629) + suffix, false, registryOrNull, maxRevision, null, null, false, false, true, recorder);
            }
            recorder.a((a3)this);
          } finally {
            if (inputStream != null) {
              inputStream.close();
            }
          }
        } else {
          DumpProcessor proc = new DumpProcessor();
          // Non-a3 projects pass the filter, the renumber option, svnToolService.a(), and
          // svnToolService.i() only when revision-property preservation is on (null otherwise),
          // plus both mergeinfo options.
          proc.a(fileProvider, outputStream, true, fileFilter, unfilteredProcessing, 
            monitor, suffix.isEmpty() ? null : decode(6011, 19629) + suffix, dropEmptyRevisionsAndRenumber, registryOrNull, maxRevision,
            svnToolService.a(),
            preserveRevisionsWithRevProps ? svnToolService.i() : null,
            dropAllSvnMergeinfoProperties, dropAnyProblematicSvnMergeinfoProperties, false);
        }

        // Checked after processing returns normally. When fileProvider.a() is false, its b()
        // throwable is a ClientException handed to aN.a with the input location, or any other
        // throwable wrapped in dumpfiles.d.
        if (fileProvider.a()) {
          LOGGER.info(decode(5975, -17949));
        } else {
          LOGGER.error(decode(5935, 17220));
          Throwable fileProviderEr = fileProvider.b();
          if (fileProviderEr instanceof ClientException) {
            ClientException e1 = (ClientException)fileProviderEr;
            aN.a(decode(6010, -19866), 
                e1, getInputLocation());
          } else {
            // Each call to fileProvider.b() is expected to return the same throwable. The message
            // and the cause both come from it.
            throw new com.gartetro.svn.tool.model.dumpfiles.d(fileProvider.b().getMessage(), fileProvider.b());
          }
        }
      }

    } catch (FileNotFoundException e) {
      failed = true;
      // The catch clauses list subtypes before their supertypes as Java requires, so
      // FileNotFoundException is caught here before the general IOException clause further down.
      throw new F(decode(5958, 16098) + e.getMessage(), e);
    } catch (com.gartetro.svn.tool.model.dumpfiles.e e) {
      failed = true;
      // If monitor.a() is true when dumpfiles.e arrives, it is turned into dumpfiles.f with the
      // original as the cause.
      if (monitor.a()) {
        throw new com.gartetro.svn.tool.model.dumpfiles.f(decode(5947, -27941), e);
      }
      // Otherwise the provider's state is consulted as on the normal path. e is rethrown only when
      // the provider reports no error of its own, or when aN.a returns without throwing.
      if (!fileProvider.a()) {
        LOGGER.error(decode(5922, 9196), e);
        Throwable fileProviderEr = fileProvider.b();
        if (fileProviderEr instanceof ClientException) {
          ClientException e1 = (ClientException)fileProviderEr;
          aN.a(decode(5990, 30900), e1,
              getInputLocation());
        } else {
          throw new com.gartetro.svn.tool.model.dumpfiles.d(fileProvider.b().getMessage(),
              fileProvider.b());
        }
      }
      LOGGER.debug(decode(6015, -4878), e);
      throw e;
    } catch (com.gartetro.svn.tool.model.dumpfiles.f e) {
      failed = true;
      LOGGER.debug(decode(6008, -24869), e);
      throw e;
    } catch (com.gartetro.svn.tool.model.dumpfiles.d e) {
      failed = true;
      LOGGER.error(decode(5984, 26566), e);
      throw e;
    } catch (I e) {
      failed = true;
      LOGGER.error(decode(5946, -22829), e);
      throw e;
    } catch (IOException e) {
      failed = true;
      LOGGER.error(decode(5927, 9323), e);
      throw e;
    } catch (B e) {
      failed = true;
      LOGGER.error(decode(6000, 13873), e);
      throw e;
    } catch (F e) {
      failed = true;
      LOGGER.error(decode(5936, 25878), e);
      throw e;
    } catch (H e) {
      failed = true;
      LOGGER.error(decode(5925, -4121), e);
      throw e;
    } catch (Throwable e) {
      failed = true;
      LOGGER.error(decode(5940, -9712), e);
      // Rethrowing a Throwable compiles because Java's precise rethrow limits it to the checked
      // exceptions the try block can throw, all of which are declared.
      throw e;
    } finally {
      // failed is set exactly when an exception left the try block; each case has its own messages
      LOGGER.debug(failed ? decode(5987, 18130) : decode(6001, 24005));
      // Close failures are collected here rather than thrown, so the output stream is still closed
      // when closing the provider fails.
      List<String> closureMessages = new ArrayList<String>();
      try {
        if (fileProvider != null) {
          LOGGER.debug(failed ? decode(6012, 21861) : decode(5930, -2858));
          fileProvider.close();
          LOGGER.debug(failed ? decode(6005, -20184) : decode(5969, -16813));
        } else {
          LOGGER.debug(failed ? decode(5955, -32728) : decode(5999, -9060));
        }
      } catch (IOException e) {
        // fileProvider is non-null whenever this catch runs, because close() is only called inside
        // the null check.
        String msg = (failed ? decode(5941, -1913) : decode(5973, 17943)) + fileProvider.getClass();
        closureMessages.add(msg + "\n" + ExceptionUtils.getStackTrace(e));
      }
      try {
        if (outputStream != null) {
          LOGGER.debug(failed ? decode(5981, -29243) : decode(6006, 9093));
          outputStream.close();
          LOGGER.debug(failed ? decode(5959, -24252) : decode(5985, -7254));
        } else {
          LOGGER.debug(failed ? decode(5953, -23264) : decode(5933, -19735));
        }
      } catch (IOException e) {
        String msg = (failed ? decode(5934, -6373) : decode(5962, 8470)) + outputStream.getClass();
        closureMessages.add(msg + "\n" + ExceptionUtils.getStackTrace(e));
      }
      // Whatever error the provider holds is collected even on the normal path. A ClientException
      // is passed to aN.a, and only an exception from that call is recorded.
      if (fileProvider != null && !fileProvider.a()) {
        String msg = failed ? decode(5964, -32356) : decode(5976, -22663);
        Throwable fileProviderEr = fileProvider.b();
        if (fileProviderEr instanceof ClientException) {
          try {
            aN.a(decode(5938, -9373), 
                (ClientException)fileProviderEr, getInputLocation());
          } catch (Exception e) {
            closureMessages.add(msg + "\n" + ExceptionUtils.getStackTrace(e));
          }
        } else {
          closureMessages.add(msg + "\n" + ExceptionUtils.getStackTrace(fileProviderEr));
        }
      }
      // Only output streams of type n carry their own a() and b() state. Other stream types
      // contribute nothing here.
      if (outputStream instanceof n) {
        n writerAsStream = (n)outputStream;
        if (!writerAsStream.a()) {
          String msg = failed ? decode(5928, 24837) : decode(5954, -18720);
          Throwable outputEr = writerAsStream.b();
          closureMessages.add(msg + "\n" + ExceptionUtils.getStackTrace(outputEr));
        }
      }
      // Evaluated after closing. An exception thrown from a finally block replaces any exception
      // in flight, so a true monitor.a() turns every outcome into dumpfiles.f and the collected
      // messages are neither logged nor thrown.
      if (monitor.a()) {
        throw new com.gartetro.svn.tool.model.dumpfiles.f(
            failed ? decode(5971, -23078) : decode(6013, 6737));
      }
      if (!closureMessages.isEmpty()) {
        StringBuilder b = new StringBuilder();
        for (String m : closureMessages) {
          b.append(m).append("\n");
        }
        String msg = b.toString();
        // After a failure the messages are only logged, so the original exception keeps
        // propagating. On an otherwise normal run they become an F.
        if (failed) {
          LOGGER.error(decode(5960, 15642) + msg);
        } else {
          LOGGER.error(decode(5921, 18935) + msg);
          throw new F(msg);
        }
      }
    }
  }

  /**
   * True as soon as any one of the subclass's output paths exists. With no paths it returns false.
   */
  public boolean outputExists() {
    for (String outputPath : getOutputPaths()) {
      File outputDestinationCandidate = new File(outputPath);
      if (outputDestinationCandidate.exists()) {
        return true;
      }
    }
    return false;
  }

  public abstract String[] getOutputPaths();

  /**
   * Builds a path under the output location, with a per-type decoded separator and, for the two
   * file types, a trailing decoded part. Any other output type, including null, throws
   * RuntimeException.
   */
  public String buildOutputPath(String destinationRelativePath) {
    if (outputType == TargetOutputType.REPOSITORY) {
      return getOutputLocation() + decode(5996, -19592) + destinationRelativePath;
    }
    if (outputType == TargetOutputType.DUMP_FILE) {
      return getOutputLocation() + decode(5949, -21228) + destinationRelativePath + decode(5994, -21400);
    }
    if (outputType == TargetOutputType.EXCLUDE_FILE) {
      return getOutputLocation() + decode(5950, 12240) + destinationRelativePath + decode(6009, -22208);
    }
    throw new RuntimeException(decode(5992, -29215) + outputType);
  }

  /**
   * Deletes each existing output path in turn. Directories are removed recursively and files one
   * by one. A file that cannot be deleted stops the loop with I, and paths not reached yet are
   * left in place.
   */
  public void deleteOutputs() throws I {
    File outputFile = null;
    try {
      for (String outputPath : getOutputPaths()) {
        outputFile = new File(outputPath);
        if (outputFile.exists()) {
          if (outputFile.isDirectory()) {
            FileUtils.deleteDirectory(outputFile);
          } else {
            boolean deletedSuccessfully = outputFile.delete();
            if (!deletedSuccessfully) {
              throw new I(decode(6003, -10124) + outputFile);
            }
          }
        }
      }
    } catch (IOException e) {
      // outputFile holds the path being deleted when FileUtils failed. The IOException is logged
      // but not attached as the cause of I.
      LOGGER.warn(decode(5963, 2373) + outputFile, e);
      throw new I(decode(5937, 13219) + outputFile);
    }
  }
  
  /**
   * Chooses repository creation for REPOSITORY and a new file for both file types. The suffix is
   * put between decoded prefix and ending parts, so each call with a different suffix targets a
   * different name.
   */
  private OutputStream createOutputStream(String suffix, TargetOutputType outputType) throws I, F, FileNotFoundException {
    if (outputType == TargetOutputType.REPOSITORY) {
      return createRepositoryStream(getOutputLocation(), decode(5998, 1885) + suffix);
    }
    else if (outputType == TargetOutputType.DUMP_FILE) {
      return createDumpStream(getOutputLocation(), decode(5970, 2233) + suffix + decode(5968, -29277));
    }
    else if (outputType == TargetOutputType.EXCLUDE_FILE) {
      return createDumpStream(getOutputLocation(), decode(5929, -24324) + suffix + decode(5979, -29697));
    }
    else {
      throw new F(decode(5995, 4405) + outputType);
    }
  }
  
  /**
   * The container directory is created when missing. If it exists, it must be a directory and must
   * not already contain the repository path. The new repository is created with the target format,
   * and an o stream for its path is returned.
   */
  private OutputStream createRepositoryStream(String repositoryContainer, String newRepositoryName) 
                 throws I, F {
    File createLocation = new File(repositoryContainer);
    // The name is appended directly with no separator added, so any separator must already be part
    // of the container or the name.
    String repositoryPath = repositoryContainer + newRepositoryName;
    File repositoryLocation = new File(repositoryPath);
    if (!createLocation.exists()) {
      boolean mkdirs = createLocation.mkdirs();
      if (!mkdirs) {
        throw new I(decode(5991, 7510) + createLocation);
      }
      if (!createLocation.exists()) {
        throw new I(decode(5972, 14288) + createLocation);
      }
    } else if (!createLocation.isDirectory()) {
      throw new I(decode(5983, 30736) + repositoryContainer + decode(6004, 13816));
    } else {
      if (repositoryLocation.isFile()) {
        throw new I(decode(5932, 28364) + repositoryPath + decode(5993, -9010));
      }
      if (repositoryLocation.exists()) {
        throw new I(decode(5978, -10540) + repositoryLocation + decode(5939, -21233));
      }
    }
    
    
    SVNRepos repos = new SVNRepos();
    LOGGER.info(repos.getVersion());
    GartetroNativeFunctions nativeFunctions = new GartetroNativeFunctions();
    // A null target version falls back to SVN_1_12 and is stored in the field, so a later save
    // writes that default.
    if (targetSvnVersion == null) {
      targetSvnVersion = TargetSvnVersion.SVN_1_12;
    }
    try {
      nativeFunctions.create(repositoryLocation, null, targetSvnVersion.b());
    } catch (ClientException e) {
      throw new F(decode(5988, 27426) + repositoryPath, e);
    }
    
    return new o(repositoryPath);
  }
  
  /**
   * Creates missing parent directories and refuses a target that already exists, so an earlier
   * output is never overwritten. The returned stream belongs to the caller, and run closes it in
   * its finally block.
   */
  private OutputStream createDumpStream(String repositoryContainer, String newDumpName) 
                 throws F, FileNotFoundException, I {
    File createLocation = new File(repositoryContainer);
    if (!createLocation.exists()) {
      boolean mkdirs = createLocation.mkdirs();
      if (!mkdirs) {
        throw new F(decode(5956, 5819) + createLocation);
      }
      if (!createLocation.exists()) {
        throw new I(decode(5956, 5819) + createLocation);
      }
    }
    // The target is resolved against getOutputLocation(), not repositoryContainer. The only caller
    // passes getOutputLocation(), so the two match.
    File target = new File(getOutputLocation() + newDumpName);
    if (target.exists()) {
      throw new I(decode(6002, -6176) + target);
    }
    return new FileOutputStream(target);
  }
  
  public FileWriter createWriter(String repositoryContainer, String newDumpName) 
                 throws I {
    File createLocation = new File(repositoryContainer);
    if (!createLocation.exists()) {
      boolean mkdirs = createLocation.mkdirs();
      if (!mkdirs) {
        throw new I(decode(5944, -27722) + createLocation);
      }
      if (!createLocation.exists()) {
        throw new I(decode(5956, 5819) + createLocation);
      }
    }
    File target = new File(getOutputLocation() + newDumpName);
    FileWriter fw = null;
    try {
      fw = new FileWriter(target);
    } catch (IOException e) {
      throw new I(decode(5924, -18198) + target);
    }
    return fw;
  }
  
  /**
   * Keys each revision by b(). Two revisions with the same b() leave only the later one, because
   * put replaces the earlier entry.
   */
  protected void addAll(TIntObjectHashMap<J> map, Collection<J> values) {
    for (J revision : values) {
      map.put(revision.b(), revision);
    }
  }

  /**
   * Returns the b() of every value, in the map's iteration order and not sorted. The array length
   * equals the map size.
   */
  protected static int[] keysOf(TIntObjectHashMap<J> revisions) {
    final int[] numbers = new int[revisions.size()];
    int count = 0;
    for (J revision : revisions.valueCollection()) {
      numbers[count++] = revision.b();
    }
    return numbers;
  }

  /**
   * Splits selections into plain revision numbers and copy records. L values, and K values whose
   * e_3() is true, count as plain. For any other K, a CopyRecord stores its b(), its copy source's
   * b(), and the distance that sourceRevision.a gives for the copy's d(). A value that is neither
   * L nor K fails the cast.
   */
  protected static Pair<int[], CopyRecord[]> buildRecords(TIntObjectHashMap<J> revisions) {
    TIntArrayList plainRevisions = new TIntArrayList();
    List<CopyRecord> copies = new ArrayList<CopyRecord>();
    for (J selected : revisions.valueCollection()) {
      if (selected instanceof L) {
        plainRevisions.add(selected.b());
      } else {
        K revision = (K) selected;
        if (revision.e_3()) {
          plainRevisions.add(revision.b());
        } else {
          CopySource copySource = revision.w();
          J sourceRevision = copySource.b();
          int copyVersion = copySource.d();

          int distance = sourceRevision.a(revision, copyVersion);

          copies.add(new CopyRecord(revision.b(), sourceRevision.b(), distance));
        }
      }
    }
    return new Pair<int[], CopyRecord[]>(plainRevisions.toArray(),
        copies.toArray(new CopyRecord[copies.size()]));

  }
  
  /**
   * Saves only while fileFormatVersion is still 0, meaning it was never stamped by save or create
   * and no nonzero value was loaded. A failure is logged as a warning and not rethrown.
   */
  public void trySave() {
    if (fileFormatVersion == 0) {
      try {
        save();
      } catch (C e) {
        LOGGER.warn(decode(5997, -14826));
      }
    }
  }

  /**
   * Null stays null and anything else is trimmed, so an all-blank string becomes empty rather than
   * null.
   */
  private String trimOrNull(String s) {
    if (s == null) {
      return null;
    }
    return s.trim();
  }
  
  /**
   * Asks svnToolService.a().e(path) for the matching root URL and revisions. With no revisions,
   * one entry with a null revision and the second flag set is returned. Otherwise there is one
   * entry per revision with the first flag set.
   */
  public RepositoryEntry[] getRepositoryEntries(String path) {
    aP match = svnToolService.a().e(path);
    String rootUrl = match.a();
    List<J> revisions = match.d();
    List<RepositoryEntry> entries = new ArrayList<RepositoryEntry>();
    if (revisions.isEmpty()) {
      entries.add(new RepositoryEntry(rootUrl, null, false, true, false, false));
    } else {
      for (J revision : revisions) {
        entries.add(new RepositoryEntry(rootUrl, revision, true, false, false, false ));
      }
    }
    return entries.toArray(new RepositoryEntry[entries.size()]);
  }

  public static void setFlag(int value) {
    flag = value;
  }

  public static int getFlag() {
    return flag;
  }

  // 25 while the flag is unset, 0 afterwards
  public static int getInverseFlag() {
    if (getFlag() == 0) {
      return 25;
    }
    return 0;
  }

  /**
   * XORs each character with key XORed with a mask that repeats every 7 positions. The do-while
   * touches index 0 before checking the length, so an empty segment throws
   * ArrayIndexOutOfBoundsException. The result is interned.
   */
  private static String decodeSegment(String segment, int key) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      // Example: at index 9 the mask is segmentMask(2), which is 63, so with key 124 the character
      // is XORed with 124 ^ 63, which is 67.
      chars[index] = (char) (chars[index] ^ (key ^ segmentMask(index % 7)));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Mask cycle for positions 0 to 6. Position 6 and any other value fall to the default, 92.
   */
  private static int segmentMask(int position) {
    switch (position) {
      case 0:
        return 72;
      case 1:
        return 22;
      case 2:
        return 63;
      case 3:
        return 118;
      case 4:
        return 5;
      case 5:
        return 104;
      default:
        return 92;
    }
  }

  /**
   * Maps id to a table index, then decodes that entry once and caches it. The two low bytes of key
   * seed separate running keys for even and odd positions, each first reduced by a seed taken from
   * the entry's first character. Calls with the same id return the cached string even when the key
   * differs.
   */
  private static String decode(int id, int key) {
    // Example: 6014 is 0x177E, and XOR with 0x1769 gives 0x0017, so index 23. An id mapping to 94
    // or more would overflow both arrays.
    int index = (id ^ 0x1769) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int seed = seedFor(chars[0] & 0xff);
      // Example with key 2508: the low byte is 204 and the next byte is 9. With a negative key
      // such as -10412, masking to 16 bits gives 55124, so the bytes are 84 and 215.
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // The running key is rotated right by 3 within 8 bits, then XORed with the character
          // just produced. Each output therefore depends on every earlier character at the same
          // parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }

  /**
   * The lookup is only called with chars[0] & 0xff, so inputs run from 0 to 255. Values 0 to 254
   * have explicit cases and 255 takes the default, 199.
   */
  private static int seedFor(int first) {
    switch (first) {
      case 0: return 75;
      case 1: return 223;
      case 2: return 183;
      case 3: return 90;
      case 4: return 222;
      case 5: return 166;
      case 6: return 19;
      case 7: return 59;
      case 8: return 121;
      case 9: return 88;
      case 10: return 118;
      case 11: return 20;
      case 12: return 162;
      case 13: return 207;
      case 14: return 210;
      case 15: return 97;
      case 16: return 226;
      case 17: return 14;
      case 18: return 4;
      case 19: return 175;
      case 20: return 9;
      case 21: return 38;
      case 22: return 98;
      case 23: return 194;
      case 24: return 171;
      case 25: return 82;
      case 26: return 217;
      case 27: return 83;
      case 28: return 190;
      case 29: return 143;
      case 30: return 28;
      case 31: return 249;
      case 32: return 136;
      case 33: return 185;
      case 34: return 27;
      case 35: return 148;
      case 36: return 103;
      case 37: return 130;
      case 38: return 150;
      case 39: return 13;
      case 40: return 108;
      case 41: return 206;
      case 42: return 169;
      case 43: return 187;
      case 44: return 31;
      case 45: return 160;
      case 46: return 203;
      case 47: return 131;
      case 48: return 110;
      case 49: return 66;
      case 50: return 116;
      case 51: return 100;
      case 52: return 102;
      case 53: return 107;
      case 54: return 62;
      case 55: return 132;
      case 56: return 225;
      case 57: return 219;
      case 58: return 55;
      case 59: return 35;
      case 60: return 248;
      case 61: return 67;
      case 62: return 216;
      case 63: return 68;
      case 64: return 228;
      case 65: return 21;
      case 66: return 202;
      case 67: return 200;
      case 68: return 93;
      case 69: return 40;
      case 70: return 240;
      case 71: return 95;
      case 72: return 10;
      case 73: return 177;
      case 74: return 74;
      case 75: return 135;
      case 76: return 144;
      case 77: return 89;
      case 78: return 241;
      case 79: return 182;
      case 80: return 218;
      case 81: return 151;
      case 82: return 25;
      case 83: return 221;
      case 84: return 145;
      case 85: return 242;
      case 86: return 212;
      case 87: return 158;
      case 88: return 15;
      case 89: return 246;
      case 90: return 113;
      case 91: return 181;
      case 92: return 156;
      case 93: return 235;
      case 94: return 140;
      case 95: return 214;
      case 96: return 164;
      case 97: return 233;
      case 98: return 154;
      case 99: return 76;
      case 100: return 250;
      case 101: return 69;
      case 102: return 195;
      case 103: return 12;
      case 104: return 152;
      case 105: return 61;
      case 106: return 32;
      case 107: return 141;
      case 108: return 128;
      case 109: return 179;
      case 110: return 189;
      case 111: return 176;
      case 112: return 230;
      case 113: return 205;
      case 114: return 42;
      case 115: return 72;
      case 116: return 157;
      case 117: return 85;
      case 118: return 120;
      case 119: return 237;
      case 120: return 193;
      case 121: return 39;
      case 122: return 24;
      case 123: return 196;
      case 124: return 174;
      case 125: return 115;
      case 126: return 247;
      case 127: return 138;
      case 128: return 2;
      case 129: return 16;
      case 130: return 65;
      case 131: return 204;
      case 132: return 6;
      case 133: return 60;
      case 134: return 80;
      case 135: return 117;
      case 136: return 161;
      case 137: return 142;
      case 138: return 50;
      case 139: return 125;
      case 140: return 92;
      case 141: return 23;
      case 142: return 255;
      case 143: return 168;
      case 144: return 111;
      case 145: return 99;
      case 146: return 29;
      case 147: return 45;
      case 148: return 220;
      case 149: return 70;
      case 150: return 48;
      case 151: return 232;
      case 152: return 101;
      case 153: return 54;
      case 154: return 139;
      case 155: return 123;
      case 156: return 155;
      case 157: return 112;
      case 158: return 18;
      case 159: return 106;
      case 160: return 227;
      case 161: return 104;
      case 162: return 46;
      case 163: return 86;
      case 164: return 0;
      case 165: return 51;
      case 166: return 252;
      case 167: return 122;
      case 168: return 56;
      case 169: return 197;
      case 170: return 91;
      case 171: return 77;
      case 172: return 33;
      case 173: return 87;
      case 174: return 231;
      case 175: return 126;
      case 176: return 244;
      case 177: return 211;
      case 178: return 236;
      case 179: return 147;
      case 180: return 213;
      case 181: return 245;
      case 182: return 3;
      case 183: return 119;
      case 184: return 133;
      case 185: return 254;
      case 186: return 79;
      case 187: return 209;
      case 188: return 186;
      case 189: return 71;
      case 190: return 30;
      case 191: return 215;
      case 192: return 238;
      case 193: return 165;
      case 194: return 170;
      case 195: return 251;
      case 196: return 180;
      case 197: return 239;
      case 198: return 81;
      case 199: return 41;
      case 200: return 149;
      case 201: return 167;
      case 202: return 201;
      case 203: return 58;
      case 204: return 159;
      case 205: return 47;
      case 206: return 1;
      case 207: return 22;
      case 208: return 198;
      case 209: return 53;
      case 210: return 243;
      case 211: return 229;
      case 212: return 96;
      case 213: return 192;
      case 214: return 43;
      case 215: return 26;
      case 216: return 5;
      case 217: return 172;
      case 218: return 134;
      case 219: return 184;
      case 220: return 129;
      case 221: return 63;
      case 222: return 178;
      case 223: return 57;
      case 224: return 124;
      case 225: return 37;
      case 226: return 127;
      case 227: return 114;
      case 228: return 73;
      case 229: return 109;
      case 230: return 52;
      case 231: return 163;
      case 232: return 94;
      case 233: return 153;
      case 234: return 224;
      case 235: return 191;
      case 236: return 44;
      case 237: return 105;
      case 238: return 253;
      case 239: return 78;
      case 240: return 17;
      case 241: return 173;
      case 242: return 7;
      case 243: return 64;
      case 244: return 208;
      case 245: return 36;
      case 246: return 11;
      case 247: return 8;
      case 248: return 234;
      case 249: return 84;
      case 250: return 137;
      case 251: return 188;
      case 252: return 146;
      case 253: return 34;
      case 254: return 49;
      default: return 199;
    }
  }
  
}
